/*
 * Stores the ad-frequency state in the default shared preferences: a first-phase counter, a repeat
 * counter, and a flag marking that the first ad has shown. Every getter and setter opens the
 * preferences from the context passed in. apply returns before the value reaches disk but makes it
 * visible to later reads right away, so adFullScreen sees its own writes on the next call.
 */
package com.galmerix.photodesign;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharePreAdmobManager {
    private static final String KEY_VALUE_NUMBER_ADMOB = "KEY_VALUE_NUMBER_ADMOB";
    private static final String KEY_VALUE_NUMBER_ADMOB_FIRST = "KEY_VALUE_NUMBER_ADMOB_FIRST";
    private static final String KEY_VALUE_NUMBER_ADMOB_CHECK = "KEY_VALUE_NUMBER_ADMOB_CHECK";

    private SharedPreferences pref;

    public static SharePreAdmobManager instance;

    /**
     * Creates the single instance lazily on the first call and returns that same instance
     * afterward.
     */
    public static SharePreAdmobManager getInstance() {
        if (instance == null) {
            instance = new SharePreAdmobManager();
        }
        return instance;
    }

    public void putAdmobAgain(Context context, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putInt(KEY_VALUE_NUMBER_ADMOB, value).apply();
    }

    public int getAdmobAgain(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 when unset, unlike the first counter, which defaults to 1.
        return pref.getInt(KEY_VALUE_NUMBER_ADMOB, 0);
    }

    public void putAdmobFirst(Context context, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putInt(KEY_VALUE_NUMBER_ADMOB_FIRST, value).apply();
    }

    public int getAdmobFirst(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The default of 1 makes the very first call count as call one.
        return pref.getInt(KEY_VALUE_NUMBER_ADMOB_FIRST, 1);
    }

    public void putCheckFirst(Context context, boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(KEY_VALUE_NUMBER_ADMOB_CHECK, value).apply();
    }

    public boolean getCheckFirst(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Stays false until adFullScreen records the first show. Nothing in this code resets it.
        return pref.getBoolean(KEY_VALUE_NUMBER_ADMOB_CHECK, false);
    }
}

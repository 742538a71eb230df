/*
 * Decides when to show a full-screen ad, using counters stored through SharePreAdmobManager, and
 * can also report whether any network is connected. adFullScreen reads a first-phase counter and a
 * flag. Until the flag is set it counts calls. After the first show it counts a repeating cycle
 * that resets to 1 each time the ad shows. showAdMob stores a new interstitial in a shared static
 * field, and the load listener reads that field when the ad arrives.
 */
package com.galmerix.photodesign;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobController {

    /**
     * Shows an interstitial once the first counter reaches numberTotal, then once every
     * numberTotalAgain calls. The first counter starts at 1, so with numberTotal 3 the ad shows on
     * the third call. The appId and adUnitId values are passed through to showAdMob but not used
     * there.
     */
    public static void adFullScreen(String appId, String adUnitId, Context context, int numberTotal, int numberTotalAgain) {
        int numberFirst = SharePreAdmobManager.getInstance().getAdmobFirst(context);

        boolean check = SharePreAdmobManager.getInstance().getCheckFirst(context);

        // Equality is tested, not >=. If numberTotal is lowered below a count that is already
        // stored, this branch is never reached and the counter keeps rising.
        if (numberFirst == numberTotal && !check) {
            showAdMob(context, appId, adUnitId);
            SharePreAdmobManager.getInstance().putCheckFirst(context, true);
        } else if (check) {
            // Defaults to 0 when unset, so the first cycle runs one call longer than later ones.
            // With numberTotalAgain 2, the stored value goes 0, 1, 2 and the ad shows on the third
            // call; later cycles go 1, 2 and show every second call.
            int numberAgain = SharePreAdmobManager.getInstance().getAdmobAgain(context);
            if (numberAgain == numberTotalAgain) {
                showAdMob(context, appId, adUnitId);
                SharePreAdmobManager.getInstance().putAdmobAgain(context, 1);
            } else {
                SharePreAdmobManager.getInstance().putAdmobAgain(context, numberAgain + 1);
            }
        } else {
            SharePreAdmobManager.getInstance().putAdmobFirst(context, numberFirst + 1);
        }
    }

    /**
     * Returns true at the first network the connectivity service reports as CONNECTED. Returns
     * false if the service or its list is null, or if none is connected. Each index checked is
     * logged.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            if (netinfo != null) {
                for (int i = 0; i < netinfo.length; i++) {
                    Log.w("INTERNET:", String.valueOf(i));
                    if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.w("INTERNET:", "connected!");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each showAdMob call replaces this field, and the listener shows whichever instance is
     * current when a load finishes.
     */
    public static InterstitialAd mInterstitialAd;

    public static void showAdMob(Context context, String appId, String adUnitId) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The listener shows the ad once loading completes. The show call after loadAd runs before
        // that happens.
        mInterstitialAd.setAdListener(new InterstitialAdLoadListener());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.show();
    }

    /**
     * Declared static, so it holds no outer instance and reaches the ad only through the static
     * field.
     */
    static class InterstitialAdLoadListener extends AdListener {
        @Override
        public void onAdLoaded() {
            mInterstitialAd.show();
        }
    }

}

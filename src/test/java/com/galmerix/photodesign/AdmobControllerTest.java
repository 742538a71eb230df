/*
 * Robolectric tests of two static AdmobController members: the interstitial schedule of
 * adFullScreen over repeated calls, and isNetworkAvailable against the shadow connectivity
 * manager. The first test clears the static mInterstitialAd before each call and reads whether
 * that call set it. The second changes network infos between its asserts, so its steps build on
 * one another.
 */
package com.galmerix.photodesign;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdmobControllerTest {

    // Job 26: with (2, 1) an interstitial is asked for on the 2nd call, then on calls 4, 5, 6, ...
    @Test
    public void asksForInterstitialOnSecondCallThenEachRepeat() {
        Context context = RuntimeEnvironment.getApplication();
        for (int call = 1; call <= 7; call++) {
            // Cleared each round, so a non-null value afterwards shows that this very call asked
            // for an interstitial. Nothing else is reset, so the expectations rely on these being
            // adFullScreen's first seven calls in this test.
            AdmobController.mInterstitialAd = null;
            AdmobController.adFullScreen("a", "b", context, 2, 1);
            // Over calls 1 to 7 this expects false, true, false, true, true, true, true.
            boolean expected = call == 2 || call >= 4;
            assertEquals("call " + call, expected, AdmobController.mInterstitialAd != null);
        }
    }

    // Job 27: true when any listed network is connected, false when none is or the list is missing.
    @Test
    public void networkAvailableOnlyWhenSomeNetworkIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // getAllNetworkInfo lists the infos set per network type (not those of addNetwork).
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, false));
        // Mobile disconnected and Wi-Fi connected: one connected entry is enough for true.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
        assertTrue(AdmobController.isNetworkAvailable(context));

        // With both entries disconnected the result must be false.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
        assertFalse(AdmobController.isNetworkAvailable(context));

        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
        cm.setDefaultNetworkActive(false); // getAllNetworkInfo then returns null
        assertFalse(AdmobController.isNetworkAvailable(context));
    }

    /**
     * The same flag sets both the detailed state and the connected flag, and availability is
     * always true, so only the connection decides the outcome.
     */
    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected);
    }
}

/*
 * Stand-in for the Google Mobile Ads interstitial, written for this app: the ad service is not
 * rebuilt. No ad ever loads, so the listener's onAdLoaded is never called and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * Ignores the ID; the real library keeps it for loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** Takes the listener; with no ad ever loaded, it is never called. */
    public void setAdListener(AdListener adListener) {
    }

    /** Asks for an ad; this stand-in has none to give. */
    public void loadAd(AdRequest request) {
    }

    /** Shows the loaded ad; none ever loads here, so nothing shows. */
    public void show() {
    }
}

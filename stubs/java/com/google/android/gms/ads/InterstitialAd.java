/*
 * Stand-in for the Google Mobile Ads interstitial, written for this app: the ad service is not
 * rebuilt. No ad ever loads, so the listener's onAdLoaded is never called and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Asks for an ad; this stand-in has none to give. */
    public void loadAd(AdRequest request) {
    }

    /** Shows the loaded ad; none ever loads here, so nothing shows. */
    public void show() {
    }
}

/*
 * Stand-in for the Google Mobile Ads listener, written for this app: the ad service is not rebuilt,
 * and no ad ever loads, so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}

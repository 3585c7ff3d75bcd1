/*
 * Stand-in for the Google Mobile Ads SDK, which is not served by Maven Central: the listener of an
 * InterstitialAd, with the callbacks the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

package com.ralbevio.Hip.And.Basen.Exercises;

import android.app.Activity;

/**
 * Placeholder class for disabled ad network slots, contains empty methods
 */
@SuppressWarnings("UnusedParameters")
public final class DisabledInterstitialHelperC extends InterstitialHelperBase {

    /**
     * Does nothing, always returns false
     */
    @Override
    protected final boolean loadAd(Activity activity) {
        // No request is ever made. With isLoaded and show returning false and priority
        // AdConfig.NONE, this slot never displays an interstitial, and release has nothing to
        // free.
        return false;
    }

    /**
     * Always returns false
     */
    @Override
    protected final boolean isEnabled() { return false; }

    /**
     * Method that returns priority
     */
    @Override
    protected final int getPriority() { return AdConfig.NONE; }

    /**
     * Always returns false
     */
    @Override
    protected final boolean isLoaded() { return false; }

    /**
     * Does nothing, always returns false
     */
    @Override
    protected final boolean show() { return false; }

    /**
     * Does nothing
     */
    @Override
    protected final void release() {  }

}

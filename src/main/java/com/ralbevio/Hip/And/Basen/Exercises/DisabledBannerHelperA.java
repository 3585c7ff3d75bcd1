package com.ralbevio.Hip.And.Basen.Exercises;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Placeholder class for disabled ad network slots, contains empty methods
 */
@SuppressWarnings("UnusedParameters")
public final class DisabledBannerHelperA extends AdHelperBase {

    /**
     * Does nothing, always returns false
     */
    @Override
    protected final boolean loadAd(final Activity activity, final View contentView) {
        return false;
    }

    /**
     * Does nothing, always returns false
     */
    @Override
    public final boolean addAdView(final Activity activity, final ViewGroup layout, final int adNumber) {
        // Returning false tells the caller no view was added; the layout is left untouched.
        return false;
    }

    /**
     * Always returns false
     */
    @Override
    protected final boolean isEnabled() {
        // Disabled regardless of settings, unlike network helpers that read AdSettings, so this
        // slot never supplies a banner.
        return false;
    }

    /**
     * Always returns 0
     */
    @Override
    protected final int getPriority() {
        return AdConfig.NONE;
    }
}

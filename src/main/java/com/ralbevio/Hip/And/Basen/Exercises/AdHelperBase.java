package com.ralbevio.Hip.And.Basen.Exercises;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner ad slot of one ad network.
 */
public abstract class AdHelperBase {

    /**
     * Loads the ad of the view that addAdView put into contentView.
     */
    protected abstract boolean loadAd(Activity activity, View contentView);

    /**
     * Adds this slot's ad view to the layout; false when no view was added.
     */
    public abstract boolean addAdView(Activity activity, ViewGroup layout, int adNumber);

    protected abstract boolean isEnabled();

    protected abstract int getPriority();
}

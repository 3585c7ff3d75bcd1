package com.ralbevio.Hip.And.Basen.Exercises;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

/**
 * An interstitial ad slot of one ad network. The slots are tried by priority: the first enabled
 * one is loaded, a failed one hands on to the next enabled one, and a closed one loads again.
 */
public abstract class InterstitialHelperBase {

    /**
     * Id of the impression being shown, null while none is.
     */
    public static String adImpressionEventId;

    static List<InterstitialHelperBase> slots;
    static InterstitialHelperBase current;
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    protected abstract boolean loadAd(Activity activity);

    protected abstract boolean isEnabled();

    protected abstract int getPriority();

    protected abstract boolean isLoaded();

    protected abstract boolean show();

    protected abstract void release();

    public String getNetworkName() {
        return null;
    }

    /**
     * Loads the highest-priority enabled slot.
     */
    static void loadInterstitial(Activity activity) {
        if (slots == null) {
            slots = AdConfig.createInterstitialSlots(activity);
        }
        activityRef = new WeakReference<>(activity);
        loadFrom(0);
    }

    /**
     * Shows the loaded interstitial, if there is one.
     */
    static boolean showInterstitial() {
        if (current == null || !current.isLoaded()) {
            return false;
        }
        adImpressionEventId = UUID.randomUUID().toString();
        return current.show();
    }

    private static void loadFrom(int index) {
        current = null;
        for (int i = index; i < slots.size(); i++) {
            if (slots.get(i).isEnabled()) {
                current = slots.get(i);
                current.loadAd(activityRef.get());
                return;
            }
        }
    }

    protected void onInterstitialFailed() {
        loadFrom(slots.indexOf(this) + 1);
    }

    protected void onInterstitialClosed() {
        release();
        loadFrom(0);
    }
}

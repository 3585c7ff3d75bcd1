package com.ralbevio.Hip.And.Basen.Exercises;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Ad consent and banners. The app asks for no consent, so ads are non-personalized.
 */
public final class ConsentManager {

    private ConsentManager() {
    }

    static boolean hasPersonalizedConsent() {
        return false;
    }

    /**
     * Asks the enabled banner slots, by priority, to add their ad to the layout, until one does.
     */
    public static void loadAd(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
        for (AdHelperBase slot : AdConfig.createBannerSlots()) {
            // the content placement holds one ad
            if (slot.isEnabled() && slot.addAdView(activity, layout, 0)) {
                slot.loadAd(activity, layout);
                return;
            }
        }
    }
}

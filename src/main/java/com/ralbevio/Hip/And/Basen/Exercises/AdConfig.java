/*
 * Builds the app's banner and interstitial ad slot lists. Each call makes new slot objects and
 * sorts them so the highest getPriority comes first. Callers walk a list in order and take the
 * first enabled slot that works. The interstitial list reads its AdMob unit id from string
 * resources, which is why it needs a Context.
 */
package com.ralbevio.Hip.And.Basen.Exercises;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's ad slots, created here alone, and their priorities.
 */
public final class AdConfig {

    /**
     * Priority values that slots report; a HIGH slot sorts ahead of a NONE one.
     */
    public static final int NONE = 0;
    public static final int HIGH = 1;

    /**
     * Where a banner is placed on a screen.
     */
    public enum Placement {
        CONTENT
    }

    private AdConfig() {
    }

    /**
     * Banner slots, highest priority first.
     */
    static List<AdHelperBase> createBannerSlots() {
        List<AdHelperBase> slots = new ArrayList<AdHelperBase>(Arrays.asList(
                new DisabledBannerHelperA(), new DisabledBannerHelperB(),
                new DisabledBannerHelperC(), new DisabledBannerHelperD()));
        // Descending order by subtraction: for priorities HIGH (1) and NONE (0), 0 - 1 < 0 puts
        // the HIGH slot first. Collections.sort is stable, so slots with equal priorities keep the
        // order listed above.
        Collections.sort(slots, (a, b) -> b.getPriority() - a.getPriority());
        return slots;
    }

    /**
     * Interstitial slots, highest priority first.
     */
    static List<InterstitialHelperBase> createInterstitialSlots(Context context) {
        // The AdMob slot is listed first, and the stable sort keeps it first unless another slot
        // reports a higher priority.
        List<InterstitialHelperBase> slots = new ArrayList<InterstitialHelperBase>(Arrays.asList(
                new AdmobInterstitialHelper(context.getString(R.string.admob_interstitial_unit_id)),
                new DisabledInterstitialHelperA(), new DisabledInterstitialHelperB(),
                new DisabledInterstitialHelperC()));
        Collections.sort(slots, (a, b) -> b.getPriority() - a.getPriority());
        return slots;
    }
}

/*
 * Robolectric tests of the interstitial slot cycle on one gallery screen. The AdMob slot loads
 * once the screen is created and is shown on Back or Up. On close it releases its ad and loads a
 * fresh one. It loads nothing when switched off in AdSettings, and it hands on after a failed
 * load. One test also checks that the disabled banner slots add no view.
 */
package com.ralbevio.Hip.And.Basen.Exercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest extends GalleryTestBase {

    public AdSlotsTest() {
        super(Gallery86483_Content.class);
    }

    /**
     * AdSettings is a process-wide singleton, so a switch-off left in its map would carry over
     * into the following tests.
     */
    @After
    public void enableAdmob() {
        AdSettings.getInstance().networkEnabled.remove("admob");
    }

    /**
     * Creates the static slot list if no screen has done so yet, which lets a test change the
     * AdMob slot before start(). Index 0 is the AdMob slot only while it sorts first.
     */
    private static AdmobInterstitialHelper admob() {
        if (InterstitialHelperBase.slots == null) {
            InterstitialHelperBase.slots = AdConfig.createInterstitialSlots(RuntimeEnvironment.getApplication());
        }
        return (AdmobInterstitialHelper) InterstitialHelperBase.slots.get(0);
    }

    @Test
    public void interstitialLoadsIsShownOnLeavingAndIsReleasedOnClose() {
        AndromoActivity gallery = start();
        InterstitialAd shown = admob().interstitialAd;
        assertTrue("loaded once the screen is created", shown.isLoaded());

        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertNotNull("an impression is under way", InterstitialHelperBase.adImpressionEventId);
        assertFalse(shown.isLoaded());

        // Runs the pending main-looper tasks before the state after the close is checked.
        idle();
        assertNull("the impression ended on close", InterstitialHelperBase.adImpressionEventId);
        assertNotSame("released, and the next one loaded", shown, admob().interstitialAd);
        assertTrue(admob().interstitialAd.isLoaded());
    }

    @Test
    public void upShowsTheLoadedInterstitialToo() {
        AndromoActivity gallery = start();
        InterstitialAd shown = admob().interstitialAd;
        gallery.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertNotNull(InterstitialHelperBase.adImpressionEventId);
        assertFalse(shown.isLoaded());
    }

    @Test
    public void admobSwitchedOffInTheSettingsLoadsNothing() {
        AdSettings.getInstance().networkEnabled.put("admob", false);
        AndromoActivity gallery = start();
        assertNull(admob().interstitialAd);
        assertNull(InterstitialHelperBase.current);
        gallery.onBackPressed();
        assertNull(InterstitialHelperBase.adImpressionEventId);
    }

    @Test
    public void aFailedLoadMovesOnAndShowsNothing() {
        // This unit id is set so that the load fails. The failure then hands on through the later
        // slots, and the test expects none of them to be enabled.
        admob().adUnitId = "";
        AndromoActivity gallery = start();
        assertNull("released on failure", admob().interstitialAd);
        assertNull("no other slot is enabled", InterstitialHelperBase.current);
        gallery.onBackPressed();
        assertNull(InterstitialHelperBase.adImpressionEventId);
    }

    @Test
    public void theDisabledBannerSlotsAddNoAdView() {
        AndromoActivity gallery = start();
        assertEquals(0, ((ViewGroup) gallery.findViewById(R.id.contentAdLayout)).getChildCount());
    }
}

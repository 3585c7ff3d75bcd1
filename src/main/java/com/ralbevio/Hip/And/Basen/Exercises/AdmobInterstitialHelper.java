package com.ralbevio.Hip.And.Basen.Exercises;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class for showing interstitial ad from AdMob
 */
public final class AdmobInterstitialHelper extends InterstitialHelperBase {

    /**
     * instance of InterstitialAd
     */
    InterstitialAd interstitialAd;

    /**
     * AdMob interstitial ad unit id
     */
    String adUnitId;

    /**
     * Creates a new instance of AdmobInterstitialHelper
     */
    public AdmobInterstitialHelper(String adUnitId) {
        super();

        this.adUnitId = adUnitId;
    }

    /**
     * Helper method for adding test devices IDs
     */
    private static AdRequest.Builder addTestDevices(AdRequest.Builder builder, List<String> devices) {
        // Returns the builder unchanged when it is null or the list is empty; devices itself must
        // not be null, because isEmpty is called on it.
        if (builder == null || devices.isEmpty())
            return builder;

        for (int i = 0; i < devices.size(); i++) {
            builder.addTestDevice(devices.get(i));
        }

        return builder;
    }

    /**
     * Method that returns internal network name
     */
    @Override
    public final String getNetworkName() {
        return "admob";
    }

    /**
     * Internal method that will refresh AdMob interstitial ad
     */
    @Override
    protected final boolean loadAd(Activity activity) {
        if (activity != null && isEnabled()) {
            // A new ad object is created only when none exists or the current one is not loading,
            // so a load already in progress is never replaced.
            if (interstitialAd == null || !interstitialAd.isLoading()) {

                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

                List<String> defaultTestDeviceIds = Arrays.asList(
                        "C39203941AC786B976B85F06ACEB89BE",   //debug test device 1
                        "5444FE11789FF7333B9F56DB9EC0C446",   //debug test device 2
                        "390628E1FDFD79E35567637E2603A8EB",   //debug test device 3
                        "EED192D773A9B7436C3A9A743587FA4D",   //debug test device 4
                        "622AA3C27ADCC76B9ABFE62D22F8D4EF",   //debug test device 5
                        "2286CDC2A13EC017EDC99FCD411F0C92",   //debug test device 6
                        "40B1500D2CDD19C0520EF1919AB29C70",   //debug test device 7
                        "E43A84FAA5F4D1437B4F711DB66BCD5E",   //debug test device 8
                        "C59B8D0CED3705D8942A7832FB2A3C28"    //debug test device 9
                );
                requestBuilder = addTestDevices(requestBuilder, defaultTestDeviceIds);

                String customTestDevices = "";
                if (!customTestDevices.isEmpty()) {
                    List<String> customTestDeviceIds = new ArrayList<>();
                    if (!customTestDevices.isEmpty()) {
                        customTestDeviceIds = Arrays.asList(customTestDevices.split("\\s*,\\s*"));
                    }
                    requestBuilder = addTestDevices(requestBuilder, customTestDeviceIds);
                }

                // Extras must be attached before build(), since the built request is what loadAd
                // receives.
                if (!ConsentManager.hasPersonalizedConsent()) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");  // set npa bit for non personalized ads
                    requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }

                AdRequest request = requestBuilder.build();

                //Load AdMob interstitial ad
                interstitialAd = new InterstitialAd(activity.getApplicationContext());
                // Unit id and listener are set before loadAd is called, so every callback of this
                // load reaches the listener below.
                interstitialAd.setAdUnitId(adUnitId);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public final void onAdLoaded() {
                        "${andromo.ads.interstitial.andromo.admob.pool.id}".equals(adUnitId);
                    }

                    @Override
                    public final void onAdFailedToLoad(int errorCode) {
                        "${andromo.ads.interstitial.andromo.admob.pool.id}".equals(adUnitId);

                        // release ad
                        interstitialAd = null;

                        // The ad is cleared before the base class is notified, so isLoaded reports
                        // false and the next loadAd starts from a fresh object.
                        onInterstitialFailed();
                    }

                    @Override
                    public final void onAdOpened() {
                        "${andromo.ads.interstitial.andromo.admob.pool.id}".equals(adUnitId);
                    }

                    @Override
                    public final void onAdClosed() {
                        // release ad
                        interstitialAd = null;

                        // Closing ends the impression: the shared event id is cleared before the
                        // base class handles the close.
                        InterstitialHelperBase.adImpressionEventId = null;

                        onInterstitialClosed();
                    }
                });
                interstitialAd.loadAd(request);
            }
        }

        return true;
    }

    /**
     * Method that returns whether AdMob ads are enabled
     */
    @Override
    protected final boolean isEnabled() {
        Boolean enabled = AdSettings.getInstance().networkEnabled.get("admob");
        // A network missing from the settings map counts as enabled; only an explicit false
        // disables it.
        return (enabled == null || enabled);
    }

    /**
     * Method that returns priority of AdMob ads
     */
    @Override
    protected final int getPriority() {
        return AdConfig.HIGH;
    }

    /**
     * Returns whether adLoaded event was received
     */
    @Override
    protected final boolean isLoaded() {
        // False after a failed load or a close, because both callbacks clear the ad object.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Method that will display AdMob interstitial ad
     */
    @Override
    protected final boolean show() {
        if (isEnabled()) {
            new StringBuilder("showInterstitial - AdMob unitID").append(adUnitId);

            // show() is called only on a loaded ad; otherwise false tells the caller nothing was
            // displayed.
            if (interstitialAd != null && interstitialAd.isLoaded()) {

                interstitialAd.show();
                return true;
            }
        }

        return false;
    }

    /**
     * Method that will destroy AdMob interstitial ad
     */
    @Override
    protected final void release() {
        if (interstitialAd != null) {
            // Dropping the reference is the only cleanup, after which isLoaded and show report
            // false.
            interstitialAd = null;
        }
    }


}

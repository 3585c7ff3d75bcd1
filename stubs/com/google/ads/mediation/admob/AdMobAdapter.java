/*
 * Stand-in for the Google Mobile Ads SDK, which is not served by Maven Central: the AdMob
 * adapter class, which only names the network whose extras a request carries.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}

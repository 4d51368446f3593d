package com.music.hero;

/** Stand-in for the app's ad unit ids: placeholder names, since no ad network is reached. */
public final class AdIds {
    public static final String interstitialId = "interstitial";
    public static final String splashId = "splash";
    public static final String splashSwitchKey = "Splash_Switch";
    public static final String openAdId = "open";
    public static final String nativeId = "native";
    public static final String bannerId = "banner";

    private AdIds() {
    }
}

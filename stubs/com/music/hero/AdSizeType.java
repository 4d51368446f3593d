package com.music.hero;

/** Stand-in for the ad SDK's ad formats. */
public enum AdSizeType {
    TEMPLATE_AD,
    BANNER,
    SPLASH,
    OPEN,
    INTERSTITIAL
}

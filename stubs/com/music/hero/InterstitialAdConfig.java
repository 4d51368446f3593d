package com.music.hero;

/** Stand-in for the ad SDK's interstitial settings: the unit id and how many to preload. */
public class InterstitialAdConfig {
    public String adId;
    public int preloadCount;
}

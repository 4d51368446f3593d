package com.music.hero;

/** Stand-in for the ad SDK's banner settings: whether banners are kept and reloaded per placement. */
public class BannerAdConfig {
    public boolean preloadEnabled = true;
}

package com.music.hero;

/** Stand-in for the ad SDK's banner callback: told when a banner view is ready to show. */
public interface BannerAdCallback {
    void onAdViewReady(LoadedBannerAd ad);
}

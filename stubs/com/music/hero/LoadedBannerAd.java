package com.music.hero;

import com.google.android.gms.ads.AdView;

/** Stand-in for the ad SDK's loaded banner: wraps the banner view. */
public class LoadedBannerAd {
    public final AdView adView;

    public LoadedBannerAd(AdView adView) {
        this.adView = adView;
    }
}

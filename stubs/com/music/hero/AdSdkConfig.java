package com.music.hero;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's config: the builder's settings plus the preload groups AdManager
 * fills from them.
 */
public final class AdSdkConfig {
    public final Builder builder;
    public boolean debug;
    public int splashTimeout;
    public final Group<Entry> firstGroup = new Group<>();
    public final Group<ItemEntry> secondGroup = new Group<>();

    /** Takes the builder's settings; with no builder, those of {@code fallback} (or defaults). */
    public AdSdkConfig(Builder builder, AdSdkConfig fallback) {
        if (builder != null) {
            this.builder = builder;
        } else if (fallback != null) {
            this.builder = fallback.builder;
        } else {
            this.builder = new Builder();
        }
        this.debug = this.builder.debug;
        this.splashTimeout = this.builder.timeoutMillis;
    }

    /** A list of preload entries. */
    public static class Group<T> {
        public final List<T> entries = new ArrayList<>();
    }

    public static class Builder {
        public InterstitialAdConfig interstitialConfig;
        public SplashAdConfig splashConfig;
        public OpenAdConfig openAdConfig;
        public NativeAdConfig nativeConfig;
        public BannerAdConfig bannerConfig;
        public RewardedAdConfig rewardedConfig;
        public DefaultAdConfig defaultConfig;
        public boolean debug;
        public int timeoutMillis = 3000;
        public boolean skipRestrictedDevices;
    }
}

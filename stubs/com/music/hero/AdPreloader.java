package com.music.hero;

import android.content.Context;

/** Stand-in for the ad SDK's preloader: asks for the native units set to preload; none fill. */
public final class AdPreloader {
    public static final AdPreloader INSTANCE = new AdPreloader();

    public boolean started;
    public boolean debug;

    private AdPreloader() {
    }

    public void start(Context context, boolean debug) {
        this.debug = debug;
        started = true;
        AdSdkConfig config = AdManager.INSTANCE.getConfig();
        if (config == null || config.builder.nativeConfig == null || !config.builder.nativeConfig.autoPreload) {
            return;
        }
        for (AdUnit unit : config.builder.nativeConfig.preloadUnits) {
            FallbackProvider.getInstance().preload(context, unit);
        }
    }
}

package com.music.hero;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the ad SDK's central manager: holds the application, the config, the screen that
 * hosts the splash (set by AdAppListener) and the ad units built from the config. There is no ad
 * network, so no unit ever fills.
 */
public final class AdManager {
    public static final AdManager INSTANCE = new AdManager();

    public BaseApplication application;
    public AdSdkConfig config;
    public Activity host;
    public AdInitCallback initCallback;
    public final AtomicBoolean taskRegistered = new AtomicBoolean();
    public final AtomicBoolean initialized = new AtomicBoolean();

    private AdSdkConfig preparedConfig;
    private AdSdkConfig appliedConfig;
    private Pair<AdUnit, AdUnit> splashUnits = new Pair<>(null, null);
    private Pair<AdUnit, AdUnit> interstitialUnits = new Pair<>(null, null);
    private List<AdUnit> extraUnits = new ArrayList<>();
    private List<AdUnit> optionalUnits = new ArrayList<>();

    private AdManager() {
    }

    /** Builds the ad units of the current config (once per config). */
    public void prepare() {
        if (config == null || preparedConfig == config) {
            return;
        }
        AdSdkConfig.Builder b = config.builder;
        AdUnit splash = b.splashConfig != null ? unit(b.splashConfig.adId, AdSizeType.SPLASH) : null;
        AdUnit open = b.openAdConfig != null ? unit(b.openAdConfig.adId, AdSizeType.OPEN) : null;
        AdUnit inter = b.interstitialConfig != null
                ? unit(b.interstitialConfig.adId, AdSizeType.INTERSTITIAL) : null;
        splashUnits = new Pair<>(splash, open);
        interstitialUnits = new Pair<>(inter, null);
        extraUnits = b.nativeConfig != null
                ? new ArrayList<>(b.nativeConfig.preloadUnits) : new ArrayList<AdUnit>();
        optionalUnits = open != null ? Collections.singletonList(open) : new ArrayList<AdUnit>();
        preparedConfig = config;
    }

    /** Fills the config's preload groups from the units: native units first, interstitial slots second. */
    public void applyConfig() {
        if (config == null) {
            return;
        }
        prepare();
        config.firstGroup.entries.clear();
        for (AdUnit unit : extraUnits) {
            config.firstGroup.entries.add(new Entry(unit));
        }
        config.secondGroup.entries.clear();
        AdUnit inter = interstitialUnits.first;
        int slots = config.builder.interstitialConfig != null ? config.builder.interstitialConfig.preloadCount : 0;
        for (int i = 0; inter != null && i < slots; i++) {
            config.secondGroup.entries.add(new ItemEntry(inter, i));
        }
        appliedConfig = config;
    }

    /**
     * Starts the ad SDK for the application of {@code activity} or {@code context}; with no ad
     * network there is nothing to wait for, so it is ready at once.
     */
    public void startInit(Activity activity, Context context, AdInitCallback callback) {
        Context app = activity != null ? activity.getApplication() : context;
        if (application == null && app instanceof BaseApplication) {
            application = (BaseApplication) app;
        }
        prepare();
        initialized.set(true);
        if (callback != null) {
            callback.onInitComplete();
        }
    }

    /** Makes sure the units and groups of the current config exist. */
    public void initialize() {
        prepare();
        refresh();
    }

    /** Re-applies the config when it was replaced since it was last applied. */
    public void refresh() {
        if (config != null && appliedConfig != config) {
            applyConfig();
        }
    }

    public AdSdkConfig getConfig() {
        return config;
    }

    public AdSdkConfig getSettings() {
        return config;
    }

    public Context getContext() {
        return application;
    }

    /** The splash unit and the app-open unit shown in its place. */
    public Pair<AdUnit, AdUnit> getSplashUnits() {
        return splashUnits;
    }

    public Pair<AdUnit, AdUnit> getInterstitialUnits() {
        return interstitialUnits;
    }

    /** The native units preloaded at start-up. */
    public List<AdUnit> getExtraUnits() {
        return extraUnits;
    }

    /** The units that can be switched off (the app-open ad). */
    public List<AdUnit> getOptionalUnits() {
        return optionalUnits;
    }

    private static AdUnit unit(String adId, AdSizeType type) {
        return adId == null || adId.isEmpty() ? null : new AdUnit(adId, type);
    }
}

/*
 * Sets up the application process. It records which activity is in the foreground, builds the ad
 * SDK configuration and hands it to the AdManager singleton, registers an ad startup task and an
 * app-level listener, then starts ad initialization and the analytics SDK. The order inside
 * onCreate matters: the configuration must be stored on the manager before prepare, applyConfig
 * and startInit read it. The preloader starts directly only when the manager already reports
 * itself initialized; otherwise an AdInitCallback is stored on the manager before startInit is
 * called.
 */
package com.music.hero.equalizer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdActivity;
import com.music.hero.ActivityTracker;
import com.music.hero.AdAppListener;
import com.music.hero.AdIds;
import com.music.hero.AdInitCallback;
import com.music.hero.AdLog;
import com.music.hero.AdManager;
import com.music.hero.AdPreloader;
import com.music.hero.AdSdkConfig;
import com.music.hero.AdSizeType;
import com.music.hero.AdStartupTask;
import com.music.hero.AdUnit;
import com.music.hero.AppLifecycleMonitor;
import com.music.hero.AppUtils;
import com.music.hero.BannerAdConfig;
import com.music.hero.BaseApplication;
import com.music.hero.DefaultAdCallback;
import com.music.hero.DefaultAdConfig;
import com.music.hero.DefaultAdPolicy;
import com.music.hero.InterstitialAdConfig;
import com.music.hero.NativeAdConfig;
import com.music.hero.OpenAdConfig;
import com.music.hero.RewardedAdConfig;
import com.music.hero.SplashAdConfig;
import com.music.hero.equalizer.ui.activity.SplashActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Objects;

public class VolumeHeroApp extends BaseApplication {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only resume and pause do anything, so ActivityTracker holds an activity only between
        // those two events.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker tracker = ActivityTracker.getInstance();
                Objects.requireNonNull(tracker);
                // A weak reference keeps the tracker from holding a resumed activity reachable
                // after it is destroyed.
                tracker.currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityTracker tracker = ActivityTracker.getInstance();
                Objects.requireNonNull(tracker);
                // On pause the reference is replaced by an empty one, so between a pause and the
                // next resume the tracker reports no current activity.
                tracker.currentActivity = new WeakReference<>(null);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        AdSdkConfig.Builder builder = new AdSdkConfig.Builder();
        InterstitialAdConfig interstitialConfig = new InterstitialAdConfig();
        interstitialConfig.adId = AdIds.interstitialId;
        interstitialConfig.preloadCount = 1;
        builder.interstitialConfig = interstitialConfig;
        SplashAdConfig splashConfig = new SplashAdConfig();
        splashConfig.adId = AdIds.splashId;
        splashConfig.switchKey = AdIds.splashSwitchKey;
        Class[] splashActivities = {SplashActivity.class};
        splashConfig.activities.addAll(Arrays.asList(splashActivities));
        builder.splashConfig = splashConfig;
        OpenAdConfig openAdConfig = new OpenAdConfig();
        openAdConfig.adId = AdIds.openAdId;
        openAdConfig.switchKey = "OpenAd_Switch";
        openAdConfig.adPolicy = new DefaultAdPolicy();
        openAdConfig.adCallback = new DefaultAdCallback();
        Class[] openAdActivities = {SplashActivity.class, AdActivity.class};
        openAdConfig.activities.addAll(Arrays.asList(openAdActivities));
        builder.openAdConfig = openAdConfig;
        NativeAdConfig nativeConfig = new NativeAdConfig();
        // A single template-sized native unit is registered for preloading.
        AdUnit[] preloadUnits = {new AdUnit(AdIds.nativeId, AdSizeType.TEMPLATE_AD)};
        nativeConfig.preloadUnits.addAll(Arrays.asList(preloadUnits));
        nativeConfig.autoPreload = true;
        builder.nativeConfig = nativeConfig;
        builder.debug = false;
        // The timeout is 3000 milliseconds; the check below resets only negative values, so this
        // value passes through unchanged.
        builder.timeoutMillis = 3000;
        // With skipRestrictedDevices true, the init step further down is skipped on devices that
        // AppUtils.isRestrictedDevice reports as restricted.
        builder.skipRestrictedDevices = true;
        // fill in defaults for configs that were not set
        if (builder.splashConfig == null) {
            builder.splashConfig = new SplashAdConfig();
        }
        if (builder.interstitialConfig == null) {
            builder.interstitialConfig = new InterstitialAdConfig();
        }
        if (builder.openAdConfig == null) {
            builder.openAdConfig = new OpenAdConfig();
        }
        // Splash, interstitial, open and native configs were set above, so among these checks only
        // banner, rewarded and default configs get fresh default objects here.
        if (builder.bannerConfig == null) {
            builder.bannerConfig = new BannerAdConfig();
        }
        if (builder.rewardedConfig == null) {
            builder.rewardedConfig = new RewardedAdConfig();
        }
        if (builder.nativeConfig == null) {
            builder.nativeConfig = new NativeAdConfig();
        }
        if (builder.defaultConfig == null) {
            builder.defaultConfig = new DefaultAdConfig();
        }
        // A negative timeout is logged and replaced by 3000 ms; zero is kept.
        if (builder.timeoutMillis < 0) {
            AdLog.warn(new byte[]{}, new byte[]{});
            builder.timeoutMillis = 3000;
        }
        AdSdkConfig config = new AdSdkConfig(builder, null);
        AdManager manager = AdManager.INSTANCE;
        manager.application = this;
        manager.config = config;
        // getAndSet(true) returns the previous flag, so only the first caller adds an
        // AdStartupTask; the repeated check below finds the flag already set and adds nothing.
        if (!manager.taskRegistered.getAndSet(true)) {
            AdStartupTask task = new AdStartupTask();
            startupTasks.add(task);
        }
        manager.prepare();
        if (!manager.taskRegistered.getAndSet(true)) {
            AdStartupTask task = new AdStartupTask();
            startupTasks.add(task);
        }
        manager.prepare();
        AppLifecycleMonitor monitor = AppLifecycleMonitor.getInstance();
        AdAppListener appListener = new AdAppListener(manager, this);
        // AdAppListener is registered with AppLifecycleMonitor's callbacks and holds both the
        // manager and this application.
        monitor.callbacks.register(appListener);
        // If the manager is already initialized, preloading starts at once with the configured
        // debug flag; otherwise initialization is set up first.
        if (manager.initialized.get()) {
            AdPreloader.INSTANCE.start(this, manager.getConfig().debug);
        } else {
            // The callback is stored on the manager before startInit receives it, and init runs
            // only when the config still carries its builder.
            AdInitCallback initCallback = manager.initCallback = new AdInitCallback(manager, null, this);
            if (manager.config.builder != null) {
                manager.applyConfig();
                // Init runs when restricted-device skipping is off or the device is not
                // restricted; with the flag set above, a restricted device gets no startInit call.
                if (!manager.config.builder.skipRestrictedDevices || !AppUtils.isRestrictedDevice(this)) {
                    manager.startInit(null, this, initCallback);
                }
            }
        }
        // Analytics is initialized last and set to automatic page collection.
        MobclickAgent.PageMode pageMode = MobclickAgent.PageMode.AUTO;
        UMConfigure.init(this, "", "Google", 1, "");
        MobclickAgent.setPageCollectionMode(pageMode);
    }
}

package com.music.hero;

import android.view.View;
import android.view.ViewGroup;

import com.music.hero.equalizer.ui.activity.MainActivity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the ad SDK's banner start: tags MainActivity's banner container with its placement
 * name, registers a holder for it in BannerAdManager and asks for a banner (none fills).
 */
public class BannerLoadRunnable implements Runnable {
    public static final String PLACEMENT = "Banner_Main";

    public final MainActivity activity;

    public BannerLoadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final ViewGroup container = activity.adBanner;
        if (container == null || activity.isFinishing()) {
            return;
        }
        container.setTag(PLACEMENT);
        BannerAdHolder holder = new BannerAdHolder(PLACEMENT, new AdUnit(AdIds.bannerId, AdSizeType.BANNER));
        holder.containerRef = new WeakReference<>(container);
        BannerAdCallback callback = new BannerAdCallback() {
            @Override
            public void onAdViewReady(LoadedBannerAd ad) {
                if (ad.adView != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }
        };
        BannerAdManager manager = BannerAdManager.instance;
        manager.register(holder, container, callback);
        manager.loadAd(activity, holder, callback);
    }
}

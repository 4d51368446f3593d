package com.music.hero;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/** Stand-in for the ad SDK's banner holder: a banner placement, its container and reload flags. */
public class BannerAdHolder extends AdHolder {
    public WeakReference<ViewGroup> containerRef;
    public boolean forceReload;
    public boolean resumeRequested;

    public BannerAdHolder(String placement, AdUnit unit) {
        super(placement, unit);
    }
}

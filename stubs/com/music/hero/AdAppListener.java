package com.music.hero;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the ad SDK's app listener: when a screen of this application that implements
 * SplashCallback is resumed, it becomes AdManager's host and its start-up checks run (once per
 * screen); the host is let go when that screen is destroyed.
 */
public class AdAppListener implements AppLifecycleMonitor.Listener {
    public final AdManager manager;
    public final Application application;

    public AdAppListener(AdManager manager, Application application) {
        this.manager = manager;
        this.application = application;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity.getApplication() != application || !(activity instanceof SplashCallback)
                || manager.host == activity) {
            return;
        }
        manager.host = activity;
        ((SplashCallback) activity).runStartupChecks();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (manager.host == activity) {
            manager.host = null;
        }
    }
}

package com.music.hero;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad SDK's lifecycle monitor: BaseApplication registers it; it runs the start-up
 * tasks when the first screen is created and passes resumes and destroys to its listeners.
 */
public final class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleMonitor INSTANCE = new AppLifecycleMonitor();

    public final Callbacks callbacks = new Callbacks();

    private AppLifecycleMonitor() {
    }

    public static AppLifecycleMonitor getInstance() {
        return INSTANCE;
    }

    /** What a listener hears about. */
    public interface Listener {
        void onActivityResumed(Activity activity);

        void onActivityDestroyed(Activity activity);
    }

    /** The registered listeners. */
    public static final class Callbacks {
        public final List<Listener> listeners = new CopyOnWriteArrayList<>();

        public void register(Listener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity.getApplication() instanceof BaseApplication) {
            ((BaseApplication) activity.getApplication()).runStartupTasks();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Listener listener : callbacks.listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Listener listener : callbacks.listeners) {
            listener.onActivityDestroyed(activity);
        }
    }
}

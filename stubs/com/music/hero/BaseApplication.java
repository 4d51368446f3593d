package com.music.hero;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's base application: registers the SDK's lifecycle monitor and keeps the
 * start-up tasks, which run once when the first screen is created.
 */
public class BaseApplication extends Application {
    public final List<Runnable> startupTasks = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(AppLifecycleMonitor.getInstance());
    }

    public void runStartupTasks() {
        List<Runnable> tasks = new ArrayList<>(startupTasks);
        startupTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }
}

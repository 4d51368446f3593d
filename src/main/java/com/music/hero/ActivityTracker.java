package com.music.hero;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity that is in front: VolumeHeroApp sets it when an activity resumes and clears
 * it when one pauses; EqService asks it for the activity that shows the permission request.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public WeakReference<Activity> currentActivity;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }
}

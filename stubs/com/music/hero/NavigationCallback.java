package com.music.hero;

/** Stand-in for the ad SDK's callback that leaves the splash screen. */
public interface NavigationCallback {
    void navigate();
}

package com.music.hero;

/** Stand-in for the ad SDK's splash-screen contract: AdAppListener calls it when the screen resumes. */
public interface SplashCallback {
    void runStartupChecks();
}

package com.music.hero;

/** Stand-in for the ad SDK's start-up flags; none are set. */
public final class StartupConfig {
    public static int flags;

    private StartupConfig() {
    }
}

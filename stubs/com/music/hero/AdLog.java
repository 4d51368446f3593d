package com.music.hero;

/**
 * Stand-in for the ad SDK's logger. Its arguments stand for hidden strings; nothing is decoded or
 * logged.
 */
public final class AdLog {
    private AdLog() {
    }

    public static void warn(byte[] data, byte[] key) {
    }
}

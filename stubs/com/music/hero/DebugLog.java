package com.music.hero;

/**
 * Stand-in for the ad SDK's debug logger. Its arguments stand for hidden strings; nothing is
 * decoded or logged.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(byte[] data, byte[] key) {
    }
}

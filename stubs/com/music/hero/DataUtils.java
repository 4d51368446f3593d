package com.music.hero;

/**
 * Stand-in for the ad SDK's string decoder. Its arguments stand for hidden strings; nothing is
 * decoded, the answer is an empty string.
 */
public final class DataUtils {
    private DataUtils() {
    }

    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}

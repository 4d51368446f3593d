package com.music.hero;

/** Starts a StringBuilder. */
public class StringUtil {
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}

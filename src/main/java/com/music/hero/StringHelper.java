package com.music.hero;

/** Starts a StringBuilder. */
public class StringHelper {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}

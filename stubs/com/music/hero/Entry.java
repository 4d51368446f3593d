package com.music.hero;

/** Stand-in for the ad SDK's preload entry: one unit to load. */
public class Entry {
    public final AdUnit unit;

    public Entry(AdUnit unit) {
        this.unit = unit;
    }
}

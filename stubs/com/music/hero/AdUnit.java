package com.music.hero;

/** Stand-in for the ad SDK's ad unit: id, format, load attempts and the time it last filled. */
public class AdUnit {
    public final String id;
    public final AdSizeType type;
    public int attempts;
    public long loadTime;

    public AdUnit(String id, AdSizeType type) {
        this.id = id;
        this.type = type;
    }
}

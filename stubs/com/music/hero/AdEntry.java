package com.music.hero;

/** Stand-in for the ad SDK's placement entry: the name of the place an ad is shown. */
public abstract class AdEntry {
    public final String placement;

    protected AdEntry(String placement) {
        this.placement = placement;
    }
}

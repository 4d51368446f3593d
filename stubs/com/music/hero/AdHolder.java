package com.music.hero;

/** Stand-in for the ad SDK's ad holder: a placement and the unit it shows. */
public class AdHolder extends AdEntry {
    public final AdUnit unit;

    public AdHolder(String placement, AdUnit unit) {
        super(placement);
        this.unit = unit;
    }
}

package com.music.hero;

/** Stand-in for the ad SDK's preload slot: one of the copies of a unit kept ready. */
public class ItemEntry {
    public final AdUnit unit;
    public final int slot;

    public ItemEntry(AdUnit unit, int slot) {
        this.unit = unit;
        this.slot = slot;
    }
}

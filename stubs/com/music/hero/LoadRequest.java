package com.music.hero;

/** Stand-in for the ad SDK's load request: the unit and whether to show it once it has loaded. */
public class LoadRequest {
    public final AdUnit unit;
    public final boolean showWhenLoaded;

    public LoadRequest(AdUnit unit, boolean showWhenLoaded) {
        this.unit = unit;
        this.showWhenLoaded = showWhenLoaded;
    }
}

package com.music.hero;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ad SDK's native-ad settings: the units to preload and whether to do it at start. */
public class NativeAdConfig {
    public final List<AdUnit> preloadUnits = new ArrayList<>();
    public boolean autoPreload;
}

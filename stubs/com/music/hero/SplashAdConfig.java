package com.music.hero;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ad SDK's splash-ad settings: unit id, remote switch key, splash screens. */
public class SplashAdConfig {
    public String adId;
    public String switchKey;
    public final List<Class> activities = new ArrayList<>();
}

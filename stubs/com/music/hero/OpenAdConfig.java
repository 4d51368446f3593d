package com.music.hero;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's app-open-ad settings: unit id, remote switch key, policy, callback and
 * the screens the open ad is not shown over.
 */
public class OpenAdConfig {
    public String adId;
    public String switchKey;
    public DefaultAdPolicy adPolicy;
    public DefaultAdCallback adCallback;
    public final List<Class> activities = new ArrayList<>();
}

package com.music.hero;

/** Stand-in for the ad SDK's rewarded-ad settings; the app sets none. */
public class RewardedAdConfig {
}

package com.music.hero;

/** Stand-in for the ad SDK's default ad settings; the app sets none. */
public class DefaultAdConfig {
}

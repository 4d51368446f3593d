package com.music.hero;

/** Stand-in for the ad SDK's default app-open-ad callback; the app calls nothing on it. */
public class DefaultAdCallback {
}

package com.music.hero;

/** Stand-in for the ad SDK's default show policy of the app-open ad; the app calls nothing on it. */
public class DefaultAdPolicy {
}

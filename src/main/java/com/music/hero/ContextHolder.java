package com.music.hero;

/** Marks the app's screens (BaseActivity). */
public interface ContextHolder {
}

/*
 * Gives MusicReceiver a fixed package name; all reading is inherited.
 */
package com.music.hero.equalizer.controler;

/** Reads Musixmatch's player broadcasts. */
public class MusixmatchReceiver extends MusicReceiver {
    public MusixmatchReceiver() {
        super("com.musixmatch.android.lyrify");
    }
}

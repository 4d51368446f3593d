/*
 * Passes its package name up; parsing is left to MusicReceiver.
 */
package com.music.hero.equalizer.controler;

/** Reads Rdio's metachanged broadcasts. */
public class RdioMusicReceiver extends MusicReceiver {
    public RdioMusicReceiver() {
        super("com.rdio.android.ui");
    }
}

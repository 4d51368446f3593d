package com.music.hero.equalizer.controler;

/** Reads the LG music player's and LG Music Flow's broadcasts. */
public class LGReceiver extends MusicReceiver {
    public LGReceiver() {
        super("com.lge.music");
    }
}

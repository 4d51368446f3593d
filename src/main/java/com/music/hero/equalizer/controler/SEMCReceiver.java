package com.music.hero.equalizer.controler;

/** Reads the Sony Ericsson music player's broadcasts. */
public class SEMCReceiver extends MusicReceiver {
    public SEMCReceiver() {
        super("com.sonyericsson.music");
    }
}

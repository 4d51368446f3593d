package com.music.hero.equalizer.controler;

/** Reads the MIUI music player's broadcasts. */
public class MIUIReceiver extends MusicReceiver {
    public MIUIReceiver() {
        super("com.miui.player");
    }
}

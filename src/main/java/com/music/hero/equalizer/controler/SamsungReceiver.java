package com.music.hero.equalizer.controler;

/** Reads the Samsung music players' broadcasts. */
public class SamsungReceiver extends MusicReceiver {
    public SamsungReceiver() {
        super("com.sec.android.app.music");
    }
}

package com.music.hero.equalizer.controler;

/** Reads Poweramp's broadcasts, which it sends as com.android.music actions. */
public class PowerAmpReceiver extends MusicReceiver {
    public PowerAmpReceiver() {
        super("com.maxmpz.audioplayer");
    }
}

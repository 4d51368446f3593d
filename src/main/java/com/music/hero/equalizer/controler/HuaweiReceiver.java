package com.music.hero.equalizer.controler;

/** Reads the Huawei music player's (com.android.mediacenter) broadcasts. */
public class HuaweiReceiver extends MusicReceiver {
    public HuaweiReceiver() {
        super("com.android.mediacenter");
    }
}

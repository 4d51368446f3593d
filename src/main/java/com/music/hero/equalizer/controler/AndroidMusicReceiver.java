package com.music.hero.equalizer.controler;

/** Reads the stock Android music player's metachanged and playbackcomplete broadcasts. */
public class AndroidMusicReceiver extends MusicReceiver {
    public AndroidMusicReceiver() {
        super("com.android.music");
    }
}

package com.music.hero.equalizer.controler;

/** Reads the myTmusic / RealPlayer (com.real.IMP) broadcasts. */
public class MyTMusicReceiver extends MusicReceiver {
    public MyTMusicReceiver() {
        super("com.real.IMP");
    }
}

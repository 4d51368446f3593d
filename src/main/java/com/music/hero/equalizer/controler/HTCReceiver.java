package com.music.hero.equalizer.controler;

/** Reads HTC Music's broadcasts, which give the play state as "isplaying". */
public class HTCReceiver extends MusicReceiver {
    public HTCReceiver() {
        super("com.htc.music");
    }
}

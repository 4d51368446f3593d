package com.music.hero.equalizer.controler;

/** Reads Amazon Music's metachanged and playbackcomplete broadcasts. */
public class AmazonReceiver extends MusicReceiver {
    public AmazonReceiver() {
        super("com.amazon.mp3");
    }
}

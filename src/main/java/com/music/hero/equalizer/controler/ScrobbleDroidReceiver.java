package com.music.hero.equalizer.controler;

/**
 * Reads the ScrobbleDroid API's MUSIC_STATUS broadcast ("artist", "track", "playing"). It does not
 * name the player that sent it, so the player is recorded under ScrobbleDroid's package name.
 */
public class ScrobbleDroidReceiver extends MusicReceiver {
    public ScrobbleDroidReceiver() {
        super("net.jjc1138.android.scrobbler");
    }
}

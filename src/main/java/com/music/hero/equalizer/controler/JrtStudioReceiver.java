package com.music.hero.equalizer.controler;

import android.content.Intent;

/**
 * Reads the broadcasts of JRT Studio's players, Rocket Player (com.jrtstudio.music) and Another
 * Music Player (com.jrtstudio.AnotherMusicPlayer); the action tells which one sent it.
 */
public class JrtStudioReceiver extends MusicReceiver {
    private static final String ANOTHER_MUSIC_PLAYER = "com.jrtstudio.AnotherMusicPlayer";

    public JrtStudioReceiver() {
        super("com.jrtstudio.music");
    }

    @Override
    protected String getPackageName(Intent intent) {
        String action = intent.getAction();
        if (action != null && action.startsWith(ANOTHER_MUSIC_PLAYER)) {
            return ANOTHER_MUSIC_PLAYER;
        }
        return super.getPackageName(intent);
    }
}

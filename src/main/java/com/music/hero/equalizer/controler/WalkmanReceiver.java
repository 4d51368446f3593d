package com.music.hero.equalizer.controler;

import android.content.Intent;

/**
 * Reads Sony Walkman's playbackcontrol broadcasts, which name the song and artist "TRACK_NAME"
 * and "ARTIST_NAME" (the usual "track" and "artist" are read when those are absent).
 * ACTION_TRACK_STARTED means playing.
 */
public class WalkmanReceiver extends MusicReceiver {
    public WalkmanReceiver() {
        super("com.sonyericsson.music");
    }

    @Override
    protected String getSongName(Intent intent) {
        String name = intent.getStringExtra("TRACK_NAME");
        return name != null ? name : super.getSongName(intent);
    }

    @Override
    protected String getArtist(Intent intent) {
        String artist = intent.getStringExtra("ARTIST_NAME");
        return artist != null ? artist : super.getArtist(intent);
    }

    @Override
    protected boolean isPlaying(Intent intent) {
        String action = intent.getAction();
        return "com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED".equals(action)
                || super.isPlaying(intent);
    }
}

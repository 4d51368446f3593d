package com.music.hero.equalizer.controler;

/**
 * Reads Spotify's broadcasts: metadatachanged gives "artist" and "track", playbackstatechanged
 * gives "playing".
 */
public class SpotifyReceiver extends MusicReceiver {
    public SpotifyReceiver() {
        super("com.spotify.music");
    }
}

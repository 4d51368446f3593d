package com.music.hero;

import android.content.Context;

import com.music.hero.equalizer.controler.Player;

/**
 * Remembers the music player that last sent a track or play state broadcast, so MainActivity can
 * show its track when it resumes. One per process, kept in memory only; the Context argument of
 * getInstance is not needed and is ignored.
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    private volatile Player currentPlayer;

    public static PlayerManager getInstance(Context context) {
        return INSTANCE;
    }

    /** The last player heard from, or null if none has broadcast yet. */
    public Player getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(Player player) {
        currentPlayer = player;
    }
}

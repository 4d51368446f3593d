package com.music.hero.equalizer.controler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.music.hero.PlayerManager;
import com.music.hero.SessionRegistry;
import com.music.hero.equalizer.bean.Track;

/**
 * Base of the music player receivers MainActivity registers. Turns a player's metadata or play
 * state broadcast into a Player, stores it in PlayerManager and tells SessionRegistry's listeners.
 * Reads the String extras "track" and "artist", the long "albumId" (-1 when absent), and the
 * boolean "playing", or "isplaying" when there is no "playing" (false when there is neither).
 * Subclasses give the
 * player's package name and override the readers where their player differs.
 */
public abstract class MusicReceiver extends BroadcastReceiver {
    private final String packageName;

    protected MusicReceiver(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Track track = new Track(getSongName(intent), getArtist(intent), intent.getLongExtra("albumId", -1));
        Player player = new Player(track, isPlaying(intent), getPackageName(intent));
        PlayerManager.getInstance(context).setCurrentPlayer(player);
        SessionRegistry.getInstance().notifyPlayerChanged(player);
    }

    protected String getPackageName(Intent intent) {
        return packageName;
    }

    protected String getSongName(Intent intent) {
        return intent.getStringExtra("track");
    }

    protected String getArtist(Intent intent) {
        return intent.getStringExtra("artist");
    }

    protected boolean isPlaying(Intent intent) {
        return intent.getBooleanExtra("playing", intent.getBooleanExtra("isplaying", false));
    }
}

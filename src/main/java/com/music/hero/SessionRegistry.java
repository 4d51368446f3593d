package com.music.hero;

import com.music.hero.equalizer.controler.Player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes music player news to the screens that want it. MainActivity adds itself to listeners
 * when created and removes itself when destroyed; the player receivers in controler report a new
 * track or play state, and AudioEffectReceiver reports audio effect sessions opened or closed.
 */
public class SessionRegistry {
    private static final SessionRegistry INSTANCE = new SessionRegistry();

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static SessionRegistry getInstance() {
        return INSTANCE;
    }

    public void notifyPlayerChanged(Player player) {
        for (Listener listener : listeners) {
            listener.onPlayerChanged(player);
        }
    }

    public void notifyAudioSession(int sessionId, String packageName, boolean open) {
        for (Listener listener : listeners) {
            listener.onAudioSessionOpened(sessionId, packageName, open);
        }
    }

    /** Told of player changes and of audio sessions; open is false when the session closed. */
    public interface Listener {
        void onPlayerChanged(Player player);

        void onAudioSessionOpened(int sessionId, String packageName, boolean open);
    }
}

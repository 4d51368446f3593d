/*
 * Holds the play/pause button's action and the static helper that the previous and next actions
 * also call. The helper hands a key press to AudioManager, which passes it on to the active media
 * session.
 */
package com.music.hero;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.music.hero.equalizer.ui.activity.MainActivity;

/** iv_play_pause: sends the play/pause media key to the player. */
public class PlayPauseAction implements MainActivity.ClickAction {
    public final MainActivity activity;

    public PlayPauseAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void perform() {
        sendMediaKey(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    /** Presses and releases a media key through AudioManager. */
    public static void sendMediaKey(Context context, int keyCode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A down event followed by an up event makes one complete press of the key.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}

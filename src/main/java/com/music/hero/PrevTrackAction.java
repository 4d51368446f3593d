/*
 * Wraps the previous-track key as a ClickAction, so it can be run through code such as
 * PlayerActionRunner that takes one.
 */
package com.music.hero;

import android.view.KeyEvent;

import com.music.hero.equalizer.ui.activity.MainActivity;

/** iv_player_prev: sends the previous-track media key to the player. */
public class PrevTrackAction implements MainActivity.ClickAction {
    public final MainActivity activity;

    public PrevTrackAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void perform() {
        // The shared helper sends both the down and the up event.
        PlayPauseAction.sendMediaKey(activity, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }
}

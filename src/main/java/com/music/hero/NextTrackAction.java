/*
 * Wraps the next-track key as a ClickAction, so it can be run through code such as
 * PlayerActionRunner that takes one.
 */
package com.music.hero;

import android.view.KeyEvent;

import com.music.hero.equalizer.ui.activity.MainActivity;

/** iv_player_next: sends the next-track media key to the player. */
public class NextTrackAction implements MainActivity.ClickAction {
    public final MainActivity activity;

    public NextTrackAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void perform() {
        // The shared helper sends both the down and the up event.
        PlayPauseAction.sendMediaKey(activity, KeyEvent.KEYCODE_MEDIA_NEXT);
    }
}

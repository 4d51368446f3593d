/*
 * Tapping the screen area fires the MUSIC_PLAYER intent action. When no app handles it,
 * startActivity throws, and the exception is printed instead of crashing the screen.
 */
package com.music.hero;

import android.content.Intent;
import android.view.View;

import com.music.hero.equalizer.ui.activity.MainActivity;

/** con_screen: opens the music player. */
public final class ScreenClickListener implements View.OnClickListener {
  final MainActivity activity;

  public ScreenClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    try {
      Intent intent = new Intent("android.intent.action.MUSIC_PLAYER");
      this.activity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}

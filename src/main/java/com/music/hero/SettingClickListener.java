/*
 * Starts SettingActivity through an explicit intent with no extras or flags, so it stacks above
 * the main screen and Back returns there.
 */
package com.music.hero;

import android.content.Intent;
import android.view.View;

import com.music.hero.equalizer.ui.activity.MainActivity;
import com.music.hero.equalizer.ui.activity.SettingActivity;

/** iv_setting: opens the settings screen. */
public final class SettingClickListener implements View.OnClickListener {
  final MainActivity activity;

  public SettingClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.startActivity(new Intent().setClass(this.activity, SettingActivity.class));
  }
}

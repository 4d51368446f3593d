package com.music.hero.equalizer.activity;

import android.content.Intent;
import android.view.View;

final class MainActivity$23 implements View.OnClickListener {
  final MainActivity activity;

  MainActivity$23(MainActivity activity) {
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

package com.music.hero.equalizer.activity;

import android.view.View;

final class MainActivity$18 implements View.OnClickListener {
  final MainActivity activity;

  MainActivity$18(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    MainActivity.access$3300(this.activity);
  }
}

package com.music.hero.equalizer.activity;

import android.view.View;

final class MainActivity$21 implements View.OnClickListener {
  final MainActivity activity;

  MainActivity$21(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {

    MainActivity.access$400(this.activity, new MainActivity$21$1(this));
  }
}

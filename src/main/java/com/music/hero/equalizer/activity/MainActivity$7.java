package com.music.hero.equalizer.activity;

import com.music.hero.DialogBuilderHost;

final class MainActivity$7 implements DialogBuilderHost.ButtonCallback {
  final MainActivity activity;

  MainActivity$7(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogBuilderHost dialog) {
    MainActivity.access$4100(this.activity);
  }
}

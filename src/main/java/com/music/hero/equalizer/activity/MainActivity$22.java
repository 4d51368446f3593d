package com.music.hero.equalizer.activity;

import android.view.View;

final class MainActivity$22 implements View.OnClickListener {
  final MainActivity activity;

  MainActivity$22(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    (this.activity.modeAdapter).setWidth(this.activity.modeSpinnerLayout.getWidth());
    (this.activity.modeAdapter).showAsDropDown(this.activity.modeSpinnerLayout);
  }
}

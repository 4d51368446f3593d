package com.music.hero.equalizer.activity;

import android.view.View;
import android.widget.Toast;

import com.music.hero.equalizer.R;

final class MainActivity$19 implements View.OnClickListener {
  final MainActivity activity;

  MainActivity$19(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    if (this.activity.curMode == 9) {
      MainActivity.access$2100(this.activity);
    } else {
      Toast.makeText(this.activity, R.string.save_disable, 0).show();
    }

  }
}

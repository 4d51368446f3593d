package com.music.hero.equalizer.activity;

import android.view.View;
import android.widget.Toast;

import com.music.hero.equalizer.R;

final class MainActivity$20 implements View.OnClickListener {
  final MainActivity activity;

  MainActivity$20(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    if (this.activity.curMode > 9) {
      MainActivity.access$2200(this.activity);
    } else {
      Toast.makeText(this.activity, R.string.edit_disable, 0).show();
    }

  }
}

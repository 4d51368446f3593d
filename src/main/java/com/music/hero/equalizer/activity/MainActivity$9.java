package com.music.hero.equalizer.activity;

import android.widget.Toast;

import com.music.hero.DialogBuilderHost;
import com.music.hero.equalizer.R;

final class MainActivity$9 implements DialogBuilderHost.ButtonCallback {
  final MainActivity activity;

  MainActivity$9(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogBuilderHost dialog) {
    if (dialog.inputField.getText().toString().trim().contains(",")) {
      Toast.makeText(this.activity, R.string.invalid_text, 0).show();
    } else {
      MainActivity.access$4200(this.activity);
    }

  }
}

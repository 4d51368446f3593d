package com.music.hero.equalizer.activity;

import com.music.hero.DialogAction;
import com.music.hero.DialogBuilderHost;

final class MainActivity$5 implements DialogBuilderHost.InputCallback {
  final MainActivity activity;

  MainActivity$5(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onInput(DialogBuilderHost dialog, CharSequence input) {
    this.activity.saveName = input;
    if (!input.toString().equals("") && !MainActivity.access$700(input.toString())) {
      dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
    } else {
      dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
    }

  }
}

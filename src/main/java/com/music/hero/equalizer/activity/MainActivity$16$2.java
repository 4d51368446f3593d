package com.music.hero.equalizer.activity;

import com.music.hero.DialogBuilderHost;

final class MainActivity$16$2 implements DialogBuilderHost.ButtonCallback {
  final MainActivity$16 outer;

  MainActivity$16$2(MainActivity$16 outer) {
    this.outer = outer;
  }

  @Override
  public final void onClick(DialogBuilderHost dialog) {
    dialog.dismiss();
    if (this.outer.confirmCallback != null) {
      this.outer.confirmCallback.onConfirm();
      this.outer.confirmCallback.onCancel();
    }

  }
}

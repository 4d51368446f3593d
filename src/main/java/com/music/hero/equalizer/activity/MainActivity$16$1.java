package com.music.hero.equalizer.activity;

import android.content.Intent;
import android.net.Uri;

import com.music.hero.DialogBuilderHost;

final class MainActivity$16$1 implements DialogBuilderHost.ButtonCallback {
  final MainActivity$16 outer;

  MainActivity$16$1(MainActivity$16 outer) {
    this.outer = outer;
  }

  @Override
  public final void onClick(DialogBuilderHost dialog) {
    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
    intent.setData(Uri.fromParts("package", this.outer.activity.getPackageName(), (String)null));
    this.outer.activity.startActivityForResult(intent, 3425);
  }
}

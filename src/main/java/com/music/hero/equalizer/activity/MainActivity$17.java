package com.music.hero.equalizer.activity;

import com.music.hero.equalizer.VolumeHeroApp;

final class MainActivity$17 implements VolumeHeroApp.AdLoadedCallback {
  final MainActivity activity;
  final MainActivity.ClickAction clickAction;

  MainActivity$17(MainActivity activity, MainActivity.ClickAction clickAction) {
    this.activity = activity;
    this.clickAction = clickAction;
  }

  @Override
  public final void onAdLoaded() {
    this.clickAction.perform();
  }
}

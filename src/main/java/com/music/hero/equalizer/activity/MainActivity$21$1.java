package com.music.hero.equalizer.activity;

final class MainActivity$21$1 implements MainActivity.ClickAction {
  final MainActivity$21 outer;

  MainActivity$21$1(MainActivity$21 outer) {
    this.outer = outer;
  }

  @Override
  public final void perform() {
    (this.outer.activity).onPowerToggled();
  }
}

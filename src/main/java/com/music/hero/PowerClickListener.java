/*
 * A click on the power switch does not toggle at once. It goes through PlayerActionRunner, which
 * counts it and may show an interstitial first. Only after that does PowerToggle call
 * onPowerToggled.
 */
package com.music.hero;

import android.view.View;

import com.music.hero.equalizer.ui.activity.MainActivity;

/** chbOnOff: turns the effects on or off (through PlayerActionRunner). */
public final class PowerClickListener implements View.OnClickListener {
  final MainActivity activity;

  public PowerClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {

    // A new PowerToggle is made for each click and reaches the activity through this listener.
    PlayerActionRunner.run(this.activity, new PowerToggle(this));
  }

  static final class PowerToggle implements MainActivity.ClickAction {
    final PowerClickListener outer;

    PowerToggle(PowerClickListener outer) {
      this.outer = outer;
    }

    @Override
    public final void perform() {
      this.outer.activity.onPowerToggled();
    }
  }
}

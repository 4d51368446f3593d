/*
 * Opens the mode popup just below the spinner row, after first matching the popup's width to the
 * row's current width.
 */
package com.music.hero;

import android.view.View;

import com.music.hero.equalizer.ui.activity.MainActivity;

/** rl_ModeSpinner: drops the mode list down under it. */
public final class ModeSpinnerClickListener implements View.OnClickListener {
  final MainActivity activity;

  public ModeSpinnerClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // Set on every click, so the popup follows the row's measured width after any layout change.
    this.activity.modeAdapter.setWidth(this.activity.rlModeSpinner.getWidth());
    this.activity.modeAdapter.showAsDropDown(this.activity.rlModeSpinner);
  }
}

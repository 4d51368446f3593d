/*
 * Runs on each turn of the virtualizer knob: it stores the knob's degree, copies it to
 * virtualizerOffKnob, then asks MainActivity to apply the virtualizer level, in that order.
 */
package com.music.hero;

import android.content.SharedPreferences;

import com.music.hero.equalizer.ui.activity.MainActivity;
import com.music.hero.equalizer.ui.view.CbInner;

/** The virtualizer knob: keeps its degree (KeyStereo), moves its ring and sends the strength. */
public final class VirtualizerKnobListener implements CbInner.OnChangeListener {
  final MainActivity activity;

  public VirtualizerKnobListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDegreeChanged(float changed) {
    // The degree is read back from the knob itself; the changed argument is not used.
    float degree = this.activity.virtualizerKnob.getDegree();
    SharedPreferences.Editor editor = PrefsManager.sharedPreferences.edit();
    editor.putFloat("KeyStereo", degree);
    // commit writes synchronously, so the degree is stored before the ring moves and the level is
    // applied.
    editor.commit();
    this.activity.virtualizerOffKnob.setDegree(degree);
    this.activity.applyVirtualizerLevel();
  }
}

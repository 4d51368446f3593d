/*
 * Runs on each turn of the bass knob: it stores the knob's degree, copies it to bassOffKnob, then
 * asks MainActivity to apply the bass level, in that order.
 */
package com.music.hero;

import android.content.SharedPreferences;

import com.music.hero.equalizer.ui.activity.MainActivity;
import com.music.hero.equalizer.ui.view.CbInner;

/** The bass knob: keeps its degree (KeyBass), moves its ring and sends the strength. */
public final class BassKnobListener implements CbInner.OnChangeListener {
  final MainActivity activity;

  public BassKnobListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDegreeChanged(float changed) {
    // The degree is read back from the knob itself; the changed argument is not used.
    float degree = this.activity.bassKnob.getDegree();
    SharedPreferences.Editor editor = PrefsManager.sharedPreferences.edit();
    editor.putFloat("KeyBass", degree);
    // commit writes synchronously, so the degree is stored before the ring moves and the level is
    // applied.
    editor.commit();
    this.activity.bassOffKnob.setDegree(degree);
    this.activity.applyBassLevel();
  }
}

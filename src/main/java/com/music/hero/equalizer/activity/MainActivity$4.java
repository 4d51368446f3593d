package com.music.hero.equalizer.activity;

import android.content.SharedPreferences;

import com.music.hero.AppPrefs;
import com.music.hero.equalizer.view.CbInner;

final class MainActivity$4 implements CbInner.Listener {
  final MainActivity activity;

  MainActivity$4(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onChanged() {
    float degree = this.activity.virKnobInner.getDegree();
    AppPrefs appPrefs = this.activity.appPrefs;
    SharedPreferences.Editor editor = AppPrefs.prefs.edit();
    editor.putFloat("KeyStereo", degree);
    editor.commit();
    this.activity.virKnobOuter.setDegree(degree);
    this.activity.applyVirtualizerKnob();
  }
}

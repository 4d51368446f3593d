package com.music.hero.equalizer.activity;

import android.content.SharedPreferences;

import com.music.hero.AppPrefs;
import com.music.hero.equalizer.view.CbInner;

final class MainActivity$3 implements CbInner.Listener {
  final MainActivity activity;

  MainActivity$3(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onChanged() {
    float degree = this.activity.bassKnobInner.getDegree();
    AppPrefs appPrefs = this.activity.appPrefs;
    SharedPreferences.Editor editor = AppPrefs.prefs.edit();
    editor.putFloat("KeyBass", degree);
    editor.commit();
    this.activity.bassKnobOuter.setDegree(degree);
    this.activity.applyBassKnob();
  }
}

package com.music.hero.equalizer.activity;

import android.widget.SeekBar;

import com.music.hero.VolumeMonitor;

final class MainActivity$2 implements SeekBar.OnSeekBarChangeListener {
  final MainActivity activity;

  MainActivity$2(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    VolumeMonitor volumeMonitor = this.activity.volumeMonitor;
    if (volumeMonitor.audioManager != null) {
      volumeMonitor.audioManager.setStreamVolume(3, progress, 128);
    }

  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }
}

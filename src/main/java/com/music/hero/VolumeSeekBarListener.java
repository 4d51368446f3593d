/*
 * Writes each seek bar position straight to the music stream volume through the AudioManager held
 * by the activity's VolumeObserver.
 */
package com.music.hero;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.music.hero.equalizer.ui.activity.MainActivity;

/** sb_progress: sets the music volume. */
public final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final MainActivity activity;

  public VolumeSeekBarListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    VolumeObserver volumeObserver = this.activity.volumeObserver;
    // Progress is passed unchanged as the volume index; with no AudioManager the move is ignored.
    if (volumeObserver.audioManager != null) {
      volumeObserver.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 128);
    }

  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }
}

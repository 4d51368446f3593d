/*
 * Shares one AudioManager and one listener with a broadcast receiver: VolumeReceiver keeps its
 * observer and reads both fields at each broadcast, so a listener set or replaced later takes
 * effect from the next broadcast on.
 */
package com.music.hero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Tells its listener the music volume whenever the system volume changes. MainActivity registers
 * receiver for android.media.VOLUME_CHANGED_ACTION in onResume and unregisters it in onPause.
 */
public class VolumeObserver {
    public final Context context;
    public final AudioManager audioManager;
    public Listener listener;
    public BroadcastReceiver receiver;
    public boolean registered;

    public VolumeObserver(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public interface Listener {
        void setVolumeLevel(int level);
    }

    public static class VolumeReceiver extends BroadcastReceiver {
        public final VolumeObserver observer;

        public VolumeReceiver(VolumeObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that come before a listener is set are dropped; the level comes from
            // AudioManager, not from the intent, so it is the current music level whichever stream
            // changed.
            if (observer.listener != null && observer.audioManager != null) {
                observer.listener.setVolumeLevel(observer.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    }
}

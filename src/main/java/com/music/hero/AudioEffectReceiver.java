package com.music.hero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;

/**
 * Hears players opening and closing audio effect control sessions
 * (AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION and ..._CLOSE_...) and passes the session
 * id and the player's package name to SessionRegistry's listeners, with open true for an open and
 * false for a close. MainActivity registers the one shared instance.
 */
public class AudioEffectReceiver extends BroadcastReceiver {
    public static AudioEffectReceiver instance;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean open = AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(intent.getAction());
        int sessionId = intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0);
        String packageName = intent.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME);
        SessionRegistry.getInstance().notifyAudioSession(sessionId, packageName, open);
    }
}

// Stand-in for the runtime-permission library's version helpers that EqService calls: API level
// tests, and an audio-focus request on the music stream.
package com.music.hero;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class SystemVersionUtils {

    public static boolean isAndroid8() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAndroid13() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** Requests audio focus on STREAM_MUSIC with the given AudioManager.AUDIOFOCUS_* hint, no listener. */
    @SuppressWarnings("deprecation")
    public static void requestAudioFocus(Context context, int durationHint) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, durationHint);
    }
}

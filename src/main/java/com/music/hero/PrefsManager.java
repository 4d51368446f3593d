package com.music.hero;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences: power state, knob degrees
 * (KeyBass, KeyStereo), the Custom bands (KeyCustom0..4), the saved presets (KEY_MODE_0..4),
 * the current mode (KeyCurMode) and the notification switch (KEY_NOTI).
 */
public class PrefsManager {
    public static SharedPreferences sharedPreferences;

    public PrefsManager(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The stored string, or "" when there is none. */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public boolean isPowerOn() {
        return sharedPreferences.getBoolean("KeyPowerOn", true);
    }

    public void setPowerOn(boolean on) {
        sharedPreferences.edit().putBoolean("KeyPowerOn", on).commit();
    }

    /** The bass knob's degree, 40..320 (40 is no boost). */
    public float getBassDegree() {
        return sharedPreferences.getFloat("KeyBass", 40);
    }

    /** The virtualizer knob's degree, 40..320 (40 is no effect). */
    public float getVirtualizerDegree() {
        return sharedPreferences.getFloat("KeyStereo", 40);
    }

    /** Keeps the Custom bands, in millibels. */
    public void saveBandLevels(int[] levels) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < levels.length; i++) {
            editor.putInt("KeyCustom" + i, levels[i]);
        }
        editor.commit();
    }
}

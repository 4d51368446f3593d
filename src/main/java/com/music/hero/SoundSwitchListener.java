/*
 * Writes the switch state under cb_sound_effect in the private prefs file _preference_. This is a
 * separate file from the default preferences that PrefsManager uses.
 */
package com.music.hero;

import android.content.Context;
import android.widget.CompoundButton;

import com.music.hero.equalizer.ui.activity.SettingActivity;

/** sbSound: keeps cb_sound_effect in the _preference_ prefs, which SettingActivity reads. */
public class SoundSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SoundSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes synchronously on the calling thread before returning.
        activity.getSharedPreferences("_preference_", Context.MODE_PRIVATE).edit().putBoolean("cb_sound_effect", isChecked).commit();
    }
}

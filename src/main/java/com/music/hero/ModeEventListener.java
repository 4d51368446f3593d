package com.music.hero;

import com.music.hero.equalizer.ui.activity.ModeCrudBaseActivity;

/**
 * Applies the mode picked in the mode list: a preset's levels, the kept Custom bands, or a saved
 * preset's values (curMode 10..14 after its KEY_MODE_ slot). The mode is kept as KeyCurMode.
 */
public class ModeEventListener implements ModeListeners.ModeListener {
    public final ModeCrudBaseActivity activity;

    public ModeEventListener(ModeCrudBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeSelected(int mode) {
        if (mode > 9) {
            mode = 10 + activity.findSlot(activity.modeNames.get(mode));
        }
        PrefsManager.sharedPreferences.edit().putInt("KeyCurMode", mode).commit();
        activity.applyCurrentMode();
        activity.pushEqualizerToService();
    }
}

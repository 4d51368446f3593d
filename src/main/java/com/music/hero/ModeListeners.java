package com.music.hero;

/** Listeners of the mode list. */
public class ModeListeners {
    public interface ModeListener {
        /** index into the mode list: 0..8 presets, 9 Custom, 10 and up the saved presets */
        void onModeSelected(int mode);
    }
}

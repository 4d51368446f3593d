package com.music.hero;

import android.content.Context;

import com.music.hero.equalizer.R;

/**
 * The built-in presets: names (index 9 is Custom) and the five band levels of each, in
 * millibels. Mode 8, Normal, is the default.
 */
public class EqPresets {
    public static String[] names;

    public static final int[][] levels = {
            {500, 300, -200, 400, 400},
            {600, 0, 200, 400, 100},
            {300, 0, 0, 200, -100},
            {400, 100, 900, 300, 0},
            {500, 300, 0, 100, 300},
            {400, 200, -200, 200, 500},
            {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500},
            {0, 0, 0, 0, 0},
    };

    public EqPresets(Context context) {
        int[] ids = {R.string.eq_classical, R.string.eq_dance, R.string.eq_folk, R.string.eq_heavy_metal,
                R.string.eq_hip_hop, R.string.eq_jazz, R.string.eq_pop, R.string.eq_rock, R.string.eq_normal,
                R.string.eq_custom};
        names = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            names[i] = context.getString(ids[i]);
        }
    }
}

package com.music.hero;

import com.music.hero.equalizer.R;

/** Attribute sets of the app's custom views. */
public class StyleableAttrs {
    /** CbOutter's ring drawable (index 0). */
    public static final int[] CbOutter = R.styleable.CbOutter;
}

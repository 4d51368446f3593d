package com.music.hero;

import android.view.View;

/** Clicks on the spectrum screen: only reported on the console. */
public class SpectrumClicks implements View.OnClickListener {
    public static final SpectrumClicks INSTANCE = new SpectrumClicks();

    @Override
    public void onClick(View v) {
        System.out.println("onclickonclickonclick===");
    }
}

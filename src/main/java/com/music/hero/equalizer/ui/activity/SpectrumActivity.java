/*
 * Full-screen spectrum visualizer that keeps the screen on. It builds a SpectrumView from the
 * COLOR_MODE, COLOR_MODE2 and FREQUENCY intent extras, each 0 when absent, and uses that view as
 * the whole content.
 */
package com.music.hero.equalizer.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.music.hero.SpectrumClicks;
import com.music.hero.SpectrumView;

public class SpectrumActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;
    public SpectrumView spectrumView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int colorMode = getIntent().getIntExtra("COLOR_MODE", 0);
        int colorMode2 = getIntent().getIntExtra("COLOR_MODE2", 0);
        // Only a FREQUENCY of 0, including a missing extra, selects the default frequency.
        boolean defaultFrequency = getIntent().getIntExtra("FREQUENCY", 0) == 0;
        this.spectrumView = new SpectrumView(this, 0, colorMode, colorMode2, defaultFrequency);
        this.spectrumView.setOnClickListener(SpectrumClicks.INSTANCE);
        setContentView(this.spectrumView);
    }

}

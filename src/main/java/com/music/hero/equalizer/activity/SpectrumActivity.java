/*
 * Full-screen activity that shows a SpectrumView built from three intent extras and keeps the
 * display on while it is visible.
 */
package com.music.hero.equalizer.activity;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.View;

import com.music.hero.SpectrumView;

public class SpectrumActivity extends Activity {
    private SpectrumView spectrumView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both colour extras default to 0 when absent.
        int styleMode = getIntent().getIntExtra("COLOR_MODE", 0);
        int styleMode2 = getIntent().getIntExtra("COLOR_MODE2", 0);
        // bloom is true when FREQUENCY is 0 or missing; for example FREQUENCY=1 gives false.
        boolean bloom = getIntent().getIntExtra("FREQUENCY", 0) == 0;
        this.spectrumView = new SpectrumView(this, styleMode, styleMode2, bloom);
        setContentView(this.spectrumView);
        this.spectrumView.setOnClickListener(new View.OnClickListener() {
            // A click only prints a line to standard output.
            public final void onClick(View v) {
                System.out.println("onclickonclickonclick===");
            }
        });
    }
}

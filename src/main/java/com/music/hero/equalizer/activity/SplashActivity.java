/*
 * Splash screen that saves the first-start flag, waits three seconds, then opens MainActivity and
 * finishes itself, ignoring back presses in the meantime.
 */
package com.music.hero.equalizer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import butterknife.ButterKnife;

import com.music.hero.AppPrefs;
import com.music.hero.BaseActivity;
import com.music.hero.equalizer.R;

public class SplashActivity extends BaseActivity {
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        AppPrefs.saveBoolean(this, "is_first_start_app", true);
        // The Handler is created on the main thread, so run executes there after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(context, MainActivity.class));
                // Zero animations make the switch instant, and finish drops the splash from the
                // back stack.
                overridePendingTransition(0, 0);
                finish();
            }
        }, 3000);
    }

    /**
     * Empty override blocks back so the user cannot leave before the timed launch.
     */
    @Override
    public void onBackPressed() {
    }
}

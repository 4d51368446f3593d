/*
 * Builds its screen in code, with no layout file: the policy string sits in a padded TextView
 * inside a ScrollView, so long text can scroll.
 */
package com.music.hero;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.music.hero.equalizer.R;

/** Shows the privacy policy (R.string.privacy_policy_text). */
public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // These values are in pixels, not dp, so the padding looks smaller on dense screens.
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.privacy_policy_text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}

/*
 * Base activity for the app's screens; during onCreate it stores itself in a public context field,
 * so subclasses can read it.
 */
package com.music.hero.equalizer.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.music.hero.ContextHolder;

public abstract class BaseActivity extends AppCompatActivity implements ContextHolder {
    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
    }
}

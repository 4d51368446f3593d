package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads' base banner view: keeps its listener and paused/destroyed state. */
public class BaseAdView extends FrameLayout {
    public Object adListener;
    public boolean paused;
    public boolean destroyed;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdListener(Object listener) {
        adListener = listener;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        removeAllViews();
    }
}

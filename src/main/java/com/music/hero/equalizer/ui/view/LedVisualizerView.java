package com.music.hero.equalizer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A column of LED segments, lit from the bottom up to level while music plays. MainActivity sets
 * level (0..SEGMENTS) from the visualizer and keeps lastLevel to smooth it.
 */
public class LedVisualizerView extends View {
    public static final int SEGMENTS = 16;

    public int level;
    public int lastLevel;
    public boolean playing;
    public final Paint paint = new Paint();

    public LedVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float segment = getHeight() / (float) SEGMENTS;
        int lit = playing ? Math.min(level, SEGMENTS) : 0;
        for (int i = 0; i < SEGMENTS; i++) {
            if (i < lit) {
                paint.setColor(i < SEGMENTS * 3 / 4 ? Color.GREEN : Color.RED);
            } else {
                paint.setColor(Color.DKGRAY);
            }
            float bottom = getHeight() - i * segment;
            canvas.drawRect(2, bottom - segment + 2, getWidth() - 2, bottom - 2, paint);
        }
    }
}

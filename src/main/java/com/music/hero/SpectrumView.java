package com.music.hero;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Full-screen spectrum: bars of the audio session's live FFT magnitudes, redrawn about 25 times a
 * second. colorMode picks the bars' colour and colorMode2 the background's; with
 * defaultFrequency the spectrum is shown in 32 bars, else in 64.
 */
public class SpectrumView extends View {
    public static final int[] BAR_COLORS = {Color.CYAN, Color.GREEN, Color.MAGENTA, Color.YELLOW};
    public static final int[] BACKGROUND_COLORS = {Color.BLACK, Color.DKGRAY, Color.rgb(0, 0, 64)};

    public final VisualizerHelper visualizerHelper;
    public final int bars;
    public final int[] heights;
    public final Paint paint = new Paint();
    public final int background;

    public SpectrumView(Context context, int session, int colorMode, int colorMode2, boolean defaultFrequency) {
        super(context);
        bars = defaultFrequency ? 32 : 64;
        heights = new int[bars];
        // two FFT bytes (real, imaginary) per bar
        visualizerHelper = new VisualizerHelper(context, session, bars * 2, 0);
        visualizerHelper.visualizer.setEnabled(true);
        paint.setColor(BAR_COLORS[colorMode % BAR_COLORS.length]);
        background = BACKGROUND_COLORS[colorMode2 % BACKGROUND_COLORS.length];
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(background);
        int[] fft = visualizerHelper.getData(0, 1);
        float width = getWidth() / (float) bars;
        for (int i = 0; i < bars; i++) {
            // magnitude of bin i, 0..181, scaled to the view's height
            heights[i] = (int) (Math.hypot(fft[2 * i], fft[2 * i + 1]) * getHeight() / 182);
            canvas.drawRect(i * width + 1, getHeight() - heights[i], (i + 1) * width - 1, getHeight(), paint);
        }
        postInvalidateDelayed(40);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visualizerHelper.visualizer.release();
        visualizerHelper.visualizer = null;
    }
}

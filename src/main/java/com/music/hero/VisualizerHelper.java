package com.music.hero;

import android.content.Context;
import android.media.audiofx.Visualizer;

/**
 * Reads the FFT of an audio session through a Visualizer (enabled by its user). Its capture
 * size is the smallest power of two from 128 (the least Android takes) that holds the size asked
 * for; getData hands back captureSize values.
 */
public class VisualizerHelper {
    public Visualizer visualizer;
    public final int captureSize;
    public final byte[] fft;

    /** mode is kept for the callers' signature; only FFT data is read. */
    public VisualizerHelper(Context context, int session, int captureSize, int mode) {
        this.captureSize = captureSize;
        int size = 128;
        while (size < captureSize) {
            size <<= 1;
        }
        fft = new byte[size];
        visualizer = new Visualizer(session);
        visualizer.setCaptureSize(size);
    }

    /** captureSize FFT bytes, from index start on, every step-th one. */
    public int[] getData(int start, int step) {
        int[] data = new int[captureSize];
        Visualizer current = visualizer;
        if (current != null && current.getEnabled() && current.getFft(fft) == Visualizer.SUCCESS) {
            for (int i = 0; i < captureSize; i++) {
                data[i] = fft[start + i * step];
            }
        }
        return data;
    }
}

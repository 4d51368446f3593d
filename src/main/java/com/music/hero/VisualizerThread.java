package com.music.hero;

import com.music.hero.equalizer.ui.activity.MainActivity;

/** Feeds the main screen's LED meters from the visualizer about 20 times a second while running. */
public class VisualizerThread extends Thread {
    public final MainActivity activity;
    public volatile boolean running;

    public VisualizerThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (running) {
            activity.updateVisualizer();
            activity.ledVisualizerL.postInvalidate();
            activity.ledVisualizerR.postInvalidate();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}

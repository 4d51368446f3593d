package com.music.hero;

/** Stand-in for the ad SDK's start-up task: BaseApplication runs it before the first screen. */
public class AdStartupTask implements Runnable {
    @Override
    public void run() {
        AdManager.INSTANCE.initialize();
    }
}

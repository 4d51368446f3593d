package com.music.hero;

import android.os.Handler;

/**
 * Stand-in for the ad SDK's splash poll: leaves the splash screen once the loads have ended or the
 * timeout has passed since {@code startMillis}; otherwise it checks again a little later.
 */
public class StartupRunnable implements Runnable {
    private static final long RETRY_MILLIS = 200;

    public final StartupWaiter waiter;
    public final long startMillis;
    public final int timeout;
    public final Handler handler;

    public StartupRunnable(StartupWaiter waiter, long startMillis, int timeout, Handler handler) {
        this.waiter = waiter;
        this.startMillis = startMillis;
        this.timeout = timeout;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (waiter.isReady() || System.currentTimeMillis() - startMillis >= timeout) {
            waiter.navigate();
        } else {
            handler.postDelayed(this, RETRY_MILLIS);
        }
    }
}

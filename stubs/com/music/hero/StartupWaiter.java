package com.music.hero;

/**
 * Stand-in for the ad SDK's splash waiter: knows when the splash loads have ended and leaves the
 * splash screen once, unless that screen is gone (AdManager's host was let go).
 */
public class StartupWaiter {
    public final AdManager manager;
    public final NavigationCallback callback;
    private boolean done;

    public StartupWaiter(AdManager manager, NavigationCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public boolean isReady() {
        return !PrimaryProvider.getInstance().isLoading() && !FallbackProvider.getInstance().isLoading();
    }

    public void navigate() {
        if (done) {
            return;
        }
        done = true;
        if (manager.host != null) {
            callback.navigate();
        }
    }
}

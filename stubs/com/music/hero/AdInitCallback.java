package com.music.hero;

import android.content.Context;

/**
 * Stand-in for the ad SDK's init callback: once the SDK is ready it starts the preloader, then
 * runs {@code next} if there is one.
 */
public class AdInitCallback {
    public final AdManager manager;
    public final Runnable next;
    public final Context context;

    public AdInitCallback(AdManager manager, Runnable next, Context context) {
        this.manager = manager;
        this.next = next;
        this.context = context;
    }

    public void onInitComplete() {
        manager.initialized.set(true);
        AdSdkConfig config = manager.getConfig();
        AdPreloader.INSTANCE.start(context, config != null && config.debug);
        if (next != null) {
            next.run();
        }
    }
}

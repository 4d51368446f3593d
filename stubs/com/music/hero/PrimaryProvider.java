package com.music.hero;

import android.content.Context;

/**
 * Stand-in for the ad SDK's primary splash network. That network is not part of this build, so it
 * is never available and a load ends at once with no fill.
 */
public final class PrimaryProvider {
    private static final PrimaryProvider INSTANCE = new PrimaryProvider();

    private final boolean available = false;
    private final Entry units = new Entry(new AdUnit(AdIds.splashId, AdSizeType.SPLASH));
    private boolean loading;

    private PrimaryProvider() {
    }

    public static PrimaryProvider getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isLoading() {
        return loading;
    }

    public Entry getUnits() {
        return units;
    }

    /** Tries the request's unit; nothing fills. Runs {@code onDone} when finished. */
    public void load(Context context, LoadRequest request, Runnable onDone) {
        loading = true;
        request.unit.attempts++;
        loading = false;
        if (onDone != null) {
            onDone.run();
        }
    }
}

package com.music.hero;

import android.content.Context;
import android.util.Pair;

/**
 * Stand-in for the ad SDK's fallback network (the one used when the primary one is missing).
 * There is no ad network: every load is counted as an attempt and ends at once with no fill.
 */
public final class FallbackProvider {
    private static final FallbackProvider INSTANCE = new FallbackProvider();

    public final Object lock = new Object();
    private boolean loading;

    private FallbackProvider() {
    }

    public static FallbackProvider getInstance() {
        return INSTANCE;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Loads the splash and app-open units; none fills. Runs {@code onDone} when finished. */
    public void loadAll(Context context, Runnable onDone) {
        loading = true;
        Pair<AdUnit, AdUnit> units = AdManager.INSTANCE.getSplashUnits();
        if (units.first != null) {
            preload(context, units.first);
        }
        if (units.second != null) {
            preload(context, units.second);
        }
        loading = false;
        if (onDone != null) {
            onDone.run();
        }
    }

    /** Tries one unit; nothing fills. */
    public void preload(Context context, AdUnit unit) {
        unit.attempts++;
    }
}

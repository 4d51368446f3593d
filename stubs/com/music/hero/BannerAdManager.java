package com.music.hero;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ad SDK's banner manager: keeps, per placement name, the holder, the unit, the
 * container, the callback, the banner view and the load state. There is no ad network: a load is
 * answered on the main thread with no fill, so no banner view ever exists.
 */
public final class BannerAdManager {
    public static final BannerAdManager instance = new BannerAdManager();

    public static final int STATE_LOADING = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_NONE = -1;

    /** Lifecycle state given to updateLifecycle when the screen is destroyed. */
    public static final int LIFECYCLE_DESTROYED = 3;

    private static final long EXPIRY_MILLIS = 60 * 60 * 1000L;

    public final Object lock = new Object();
    public final Map<String, AdEntry> holders = new HashMap<>();
    public final Map<String, AdUnit> placements = new HashMap<>();
    public final Map<String, WeakReference<ViewGroup>> containers = new HashMap<>();
    public final Set<AdUnit> loadedUnits = new HashSet<>();
    /** True while a load of the unit runs, false once it has ended. */
    public final Map<AdUnit, Boolean> loadingStates = new HashMap<>();

    private final Map<String, BannerAdCallback> callbacks = new HashMap<>();
    private final Map<String, BaseAdView> adViews = new HashMap<>();
    private final Map<String, Integer> loadStates = new HashMap<>();
    private final Map<String, Integer> lifecycles = new HashMap<>();
    private final Map<String, Runnable> pending = new HashMap<>();
    private final BannerAdConfig defaultConfig = new BannerAdConfig();
    private BannerAdCallback activeCallback;
    private Handler handler;

    private BannerAdManager() {
    }

    /** Registers a placement: its holder, container and callback. */
    public synchronized void register(BannerAdHolder holder, ViewGroup container, BannerAdCallback callback) {
        holders.put(holder.placement, holder);
        placements.put(holder.placement, holder.unit);
        containers.put(holder.placement, new WeakReference<>(container));
        callbacks.put(holder.placement, callback);
        lifecycles.remove(holder.placement);
    }

    public BannerAdConfig getConfig() {
        AdSdkConfig config = AdManager.INSTANCE.getConfig();
        if (config != null && config.builder.bannerConfig != null) {
            return config.builder.bannerConfig;
        }
        return defaultConfig;
    }

    public synchronized AdEntry getHolder(String name) {
        return holders.get(name);
    }

    public synchronized void updateLifecycle(String name, int state) {
        lifecycles.put(name, state);
    }

    public synchronized BaseAdView getAdView(AdUnit unit, String name) {
        return adViews.get(key(unit, name));
    }

    /** Keeps the banner view now shown in the placement's container. */
    public synchronized void saveState(AdUnit unit, String name) {
        WeakReference<ViewGroup> ref = containers.get(name);
        ViewGroup container = ref != null ? ref.get() : null;
        BaseAdView view = container != null ? findAdView(container) : null;
        if (view != null) {
            adViews.put(key(unit, name), view);
        }
    }

    public synchronized void removeView(AdUnit unit, String name) {
        adViews.remove(key(unit, name));
    }

    public synchronized void removeState(AdUnit unit, String name) {
        loadStates.remove(key(unit, name));
    }

    public synchronized int getLoadState(AdUnit unit, String name) {
        Integer state = loadStates.get(key(unit, name));
        return state != null ? state : STATE_NONE;
    }

    /** Whether more than one placement shows the unit. */
    public synchronized boolean isShared(AdUnit unit) {
        int count = 0;
        for (AdUnit u : placements.values()) {
            if (u == unit) {
                count++;
            }
        }
        return count > 1;
    }

    public synchronized String getPlacementName(AdUnit unit) {
        for (Map.Entry<String, AdUnit> e : placements.entrySet()) {
            if (e.getValue() == unit) {
                return e.getKey();
            }
        }
        return null;
    }

    public synchronized BannerAdCallback getCallback(String name) {
        return callbacks.get(name);
    }

    public synchronized BannerAdCallback getActiveCallback() {
        return activeCallback;
    }

    public synchronized void setActiveCallback(BannerAdCallback callback) {
        activeCallback = callback;
    }

    /** Whether the banner loaded last is too old to show. */
    public boolean isExpired(AdHolder holder) {
        long loadTime = holder.unit.loadTime;
        return loadTime > 0 && System.currentTimeMillis() - loadTime > EXPIRY_MILLIS;
    }

    public boolean isShowing(ViewGroup container, AdView view) {
        return view != null && view.getParent() == container;
    }

    public BaseAdView findAdView(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof BaseAdView) {
                return (BaseAdView) child;
            }
        }
        return null;
    }

    public void clearContainer(ViewGroup container) {
        container.removeAllViews();
    }

    public void attachAdView(ViewGroup container, BaseAdView view) {
        if (view == null) {
            return;
        }
        removeFromParent(view);
        container.removeAllViews();
        container.addView(view);
    }

    /** Takes the unit's banner views out of the containers they are in. */
    public synchronized void detach(AdUnit unit) {
        for (Map.Entry<String, AdUnit> e : placements.entrySet()) {
            if (e.getValue() == unit) {
                BaseAdView view = adViews.get(key(unit, e.getKey()));
                if (view != null) {
                    removeFromParent(view);
                }
            }
        }
    }

    /** Readies the holder's banner for its own container. */
    public void prepareShow(Context context, BannerAdHolder holder, BannerAdCallback callback) {
        detach(holder.unit);
        setActiveCallback(callback);
    }

    /** Asks for a banner for the holder's placement; the answer (no fill) comes on the main thread. */
    public void loadAd(Context context, final BannerAdHolder holder, BannerAdCallback callback) {
        final String name = holder.placement;
        synchronized (this) {
            Integer lifecycle = lifecycles.get(name);
            if (lifecycle != null && lifecycle == LIFECYCLE_DESTROYED) {
                return;
            }
            synchronized (lock) {
                if (Boolean.TRUE.equals(loadingStates.get(holder.unit))) {
                    return;
                }
                loadingStates.put(holder.unit, true);
            }
            holder.unit.attempts++;
            loadStates.put(key(holder.unit, name), STATE_LOADING);
            Runnable noFill = new Runnable() {
                @Override
                public void run() {
                    finishLoad(holder);
                }
            };
            pending.put(name, noFill);
            mainHandler().post(noFill);
        }
    }

    /** Asks again for the holder's banner. */
    public void reload(BannerAdHolder holder) {
        holder.forceReload = true;
        WeakReference<ViewGroup> ref = holder.containerRef;
        ViewGroup container = ref != null ? ref.get() : null;
        Context context = container != null ? container.getContext() : AdManager.INSTANCE.getContext();
        loadAd(context, holder, getCallback(holder.placement));
    }

    /** Drops the load still waiting for an answer for the placement. */
    public synchronized void cancelPending(String name) {
        Runnable load = pending.remove(name);
        if (load == null) {
            return;
        }
        mainHandler().removeCallbacks(load);
        AdUnit unit = placements.get(name);
        if (unit != null) {
            synchronized (lock) {
                loadingStates.remove(unit);
            }
            loadStates.remove(key(unit, name));
        }
    }

    private synchronized void finishLoad(BannerAdHolder holder) {
        pending.remove(holder.placement);
        synchronized (lock) {
            loadingStates.put(holder.unit, false);
        }
        loadStates.put(key(holder.unit, holder.placement), STATE_FAILED);
        holder.forceReload = false;
        holder.resumeRequested = false;
    }

    private Handler mainHandler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private static String key(AdUnit unit, String name) {
        return (unit != null ? unit.id : "") + "/" + name;
    }
}

package com.music.hero;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's interstitial manager: there is no ad network, so no interstitial ever
 * fills and showAd shows nothing; the callback hears at once that the (empty) ad is over.
 */
public final class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    /** The placement of the last showAd call. */
    public String lastPlacement;

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    /** Told once the interstitial is over (at once here, since none fills). */
    public interface AdLoadedCallback {
        void onAdLoaded();
    }

    public void showAd(Activity activity, String placement, AdLoadedCallback callback) {
        lastPlacement = placement;
        AdUnit unit = AdManager.INSTANCE.getInterstitialUnits().first;
        if (unit != null) {
            unit.attempts++;
        }
        if (callback != null) {
            callback.onAdLoaded();
        }
    }
}

package com.music.hero;

import android.content.Context;
import android.content.SharedPreferences;

import com.music.hero.equalizer.ui.activity.MainActivity;

/**
 * Runs a control's action. Clicks are counted (play_control_click in the package-named prefs);
 * every fifth shows the interstitial first, and the action runs once it is over.
 */
public final class PlayerActionRunner {

  public static void run(MainActivity activity, MainActivity.ClickAction clickAction) {
    SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
    int clickCount = prefs.getInt("play_control_click", 0) + 1;
    prefs.edit().putInt("play_control_click", clickCount).commit();
    if (clickCount % 5 == 0) {
      InterstitialAdManager.getInstance().showAd(activity, "Inter_Play", new AdClosed(activity, clickAction));
    } else {
      clickAction.perform();
    }
  }

  static final class AdClosed implements InterstitialAdManager.AdLoadedCallback {
    final MainActivity activity;
    final MainActivity.ClickAction clickAction;

    AdClosed(MainActivity activity, MainActivity.ClickAction clickAction) {
      this.activity = activity;
      this.clickAction = clickAction;
    }

    @Override
    public final void onAdLoaded() {
      this.clickAction.perform();
    }
  }
}

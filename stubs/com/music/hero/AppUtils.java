package com.music.hero;

import android.content.Context;
import android.provider.Settings;

/** Stand-in for the ad SDK's device checks. */
public final class AppUtils {
    private AppUtils() {
    }

    /** True on a Firebase Test Lab device (it sets "firebase.test.lab" to "true"), where ads are skipped. */
    public static boolean isRestrictedDevice(Context context) {
        return "true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"));
    }
}

/*
 * Unlike Umeng's real init, which starts the SDK, this init starts nothing; each call overwrites
 * the static fields.
 */
package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for Umeng's SDK set-up: records the arguments of init, nothing else. */
public final class UMConfigure {
    public static Context context;
    public static String appKey;
    public static String channel;
    public static int deviceType;
    public static String pushSecret;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.context = context;
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }
}

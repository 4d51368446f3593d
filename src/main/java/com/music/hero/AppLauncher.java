package com.music.hero;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens one of the maker's other apps: launched when installed, else its store page. */
public class AppLauncher {
    public static int launchFlags = Intent.FLAG_ACTIVITY_NEW_TASK;

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        context.startActivity(intent.addFlags(launchFlags));
    }
}

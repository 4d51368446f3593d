// Stand-in for the runtime-permission library that EqService.requestPermissions calls: tells whether
// a permission is already granted, through the installed strategy or ContextCompat.
package com.music.hero;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionGrantChecker {
    /** When set, decides instead of ContextCompat.checkSelfPermission. */
    public static PermissionCheckerStrategy strategy;

    public static boolean isGranted(Context context, String permission) {
        if (strategy != null) {
            return strategy.isGranted(context, permission);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

// Stand-in for the runtime-permission library that EqService.requestPermissions calls: a pluggable
// way to decide whether a permission is granted.
package com.music.hero;

import android.content.Context;

public interface PermissionCheckerStrategy {
    boolean isGranted(Context context, String permission);
}

// Stand-in for the reactive runtime-permission helper that MainActivity and PermissionDialog use
// for RECORD_AUDIO: a permission check, and (through PermissionRequestTransformer) a request as an
// RxJava 2 FlowableTransformer.
package com.music.hero;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionHelper {
    /** The item a caller feeds into PermissionRequestTransformer to start the request. */
    public static final Object TRIGGER = new Object();

    final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

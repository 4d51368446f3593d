package com.music.hero;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Receives the answer to EqService's POST_NOTIFICATIONS request. Either answer clears
 * PermissionRequestGate.requestInProgress and then continues, so the notification is updated
 * whether or not it was allowed. A denial is remembered as DENY_NOTIFICATION_PERMISSION in the
 * activity's preferences named after its package, and EqService does not ask again.
 */
public class PermissionResultCallback implements PermissionRequester.Callback {
    private final PermissionRequestGate.ContinuationCallback continuation;
    private final Activity activity;

    public PermissionResultCallback(PermissionRequestGate.ContinuationCallback continuation, Activity activity) {
        this.continuation = continuation;
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        PermissionRequestGate.requestInProgress = false;
        continuation.onContinue();
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        PermissionRequestGate.requestInProgress = false;
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("DENY_NOTIFICATION_PERMISSION", true)
                .apply();
        continuation.onContinue();
    }
}

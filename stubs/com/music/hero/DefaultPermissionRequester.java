// Stand-in for the runtime-permission library that EqService.requestPermissions calls: the default
// requester, which hands results straight on to the callback.
package com.music.hero;

import android.app.Activity;

import java.util.List;

public class DefaultPermissionRequester implements PermissionRequester {

    @Override
    public void onPermissionsGranted(Activity activity, List<String> requested, List<String> granted,
            boolean all, Callback callback) {
        callback.onGranted(granted, all);
    }

    @Override
    public void onPermissionsDenied(Activity activity, List<String> requested, List<String> denied,
            boolean never, Callback callback) {
        callback.onDenied(denied, never);
    }
}

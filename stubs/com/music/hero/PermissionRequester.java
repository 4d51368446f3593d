// Stand-in for the runtime-permission library that EqService.requestPermissions calls: the hook
// that receives a request's outcome and passes it on to the caller's callback.
package com.music.hero;

import android.app.Activity;

import java.util.List;

public interface PermissionRequester {

    void onPermissionsGranted(Activity activity, List<String> requested, List<String> granted,
            boolean all, Callback callback);

    /** never is true when a denied permission can no longer be asked for (no rationale shown). */
    void onPermissionsDenied(Activity activity, List<String> requested, List<String> denied,
            boolean never, Callback callback);

    /** The caller's view of the result. */
    interface Callback {
        void onGranted(List<String> permissions, boolean all);

        void onDenied(List<String> permissions, boolean never);
    }
}

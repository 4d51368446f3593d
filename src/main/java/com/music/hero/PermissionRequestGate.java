package com.music.hero;

/**
 * Keeps EqService from asking for POST_NOTIFICATIONS twice at once: requestInProgress is set when
 * a request starts and PermissionResultCallback clears it when the answer arrives.
 */
public class PermissionRequestGate {
    public static boolean requestInProgress;

    /** What runs once the permission request is answered. */
    public interface ContinuationCallback {
        void onContinue();
    }
}

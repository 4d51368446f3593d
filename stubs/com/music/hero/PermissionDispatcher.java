// Stand-in for the runtime-permission library that EqService.requestPermissions calls: the part
// that really asks the user. A headless androidx Fragment launches an ActivityResultContracts
// RequestMultiplePermissions request through the activity's ActivityResultRegistry (which calls
// ActivityCompat.requestPermissions), hands the answer to the requester, then removes itself.
package com.music.hero;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Map;

public class PermissionDispatcher {

    /**
     * Asks activity for permissions. Granted ones go to requester.onPermissionsGranted (all = none
     * denied), denied ones to requester.onPermissionsDenied (never = some denied permission shows
     * no rationale). An activity that is not a FragmentActivity gets everything denied at once.
     * Android answers a request made while the activity still has one open with an empty result,
     * which counts as denied.
     */
    public static void launch(Activity activity, ArrayList<String> permissions, PermissionRequester requester,
            PermissionRequester.Callback callback) {
        if (!(activity instanceof FragmentActivity)) {
            requester.onPermissionsDenied(activity, permissions, permissions, false, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.requester = requester;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, null)
                .commitNowAllowingStateLoss();
    }

    /** Headless fragment that carries one request. */
    public static class RequestFragment extends Fragment {
        ArrayList<String> permissions;
        PermissionRequester requester;
        PermissionRequester.Callback callback;

        // Registered at construction, before the fragment is created, as the registry requires.
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-created by the FragmentManager after a configuration change: nothing to ask.
                remove();
                return;
            }
            launcher.launch(permissions.toArray(new String[0]));
        }

        private void onResult(Map<String, Boolean> result) {
            if (permissions == null) {
                // Already answered: a request gets one answer.
                return;
            }
            ArrayList<String> permissions = this.permissions;
            this.permissions = null;
            Activity activity = requireActivity();
            ArrayList<String> granted = new ArrayList<>();
            ArrayList<String> denied = new ArrayList<>();
            boolean never = false;
            for (String permission : permissions) {
                if (Boolean.TRUE.equals(result.get(permission))) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    if (!activity.shouldShowRequestPermissionRationale(permission)) {
                        never = true;
                    }
                }
            }
            remove();
            if (!granted.isEmpty()) {
                requester.onPermissionsGranted(activity, permissions, granted, denied.isEmpty(), callback);
            }
            if (!denied.isEmpty()) {
                requester.onPermissionsDenied(activity, permissions, denied, never, callback);
            }
        }

        private void remove() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

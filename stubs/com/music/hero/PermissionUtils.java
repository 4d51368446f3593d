// Stand-in for the runtime-permission library that EqService.requestPermissions calls: its
// permission list helpers, and the manifest summary read from PackageManager.
package com.music.hero;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import java.util.List;

/**
 * Permission names are matched by exact, case-sensitive equality, and a null name never matches.
 * getManifestInfo reads the package once with the permission, activity and service flags and
 * copies each result into a ManifestInfo entry. From each permission's flags it keeps only the
 * never-for-location bit, and it takes picture-in-picture support from a bit of each activity's
 * flags.
 */
public class PermissionUtils {
    /** ActivityInfo.FLAG_SUPPORTS_PICTURE_IN_PICTURE, which the SDK hides. */
    private static final int FLAG_SUPPORTS_PICTURE_IN_PICTURE = 0x400000;

    public static boolean containsPermission(List<String> permissions, String permission) {
        for (String item : permissions) {
            if (equalsPermission(item, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equalsPermission(String first, String second) {
        return first != null && first.equals(second);
    }

    /**
     * The manifest as PackageManager reports it, or null when the package cannot be read.
     * PackageManager leaves out uses-permission entries whose maxSdkVersion is below the running
     * system and does not report maxSdkVersion, so every listed entry has Integer.MAX_VALUE.
     */
    public static ManifestInfo getManifestInfo(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        ManifestInfo info = new ManifestInfo();
        if (packageInfo.requestedPermissions != null) {
            for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                ManifestInfo.PermissionEntry entry = new ManifestInfo.PermissionEntry();
                entry.name = packageInfo.requestedPermissions[i];
                if (packageInfo.requestedPermissionsFlags != null) {
                    entry.usesPermissionFlags = packageInfo.requestedPermissionsFlags[i]
                            & PackageInfo.REQUESTED_PERMISSION_NEVER_FOR_LOCATION;
                }
                info.permissions.add(entry);
            }
        }
        if (packageInfo.activities != null) {
            for (ActivityInfo activityInfo : packageInfo.activities) {
                ManifestInfo.ActivityEntry entry = new ManifestInfo.ActivityEntry();
                entry.name = activityInfo.name;
                entry.supportsPictureInPicture = (activityInfo.flags & FLAG_SUPPORTS_PICTURE_IN_PICTURE) != 0;
                info.activities.add(entry);
            }
        }
        if (packageInfo.services != null) {
            for (ServiceInfo serviceInfo : packageInfo.services) {
                ManifestInfo.ServiceEntry entry = new ManifestInfo.ServiceEntry();
                entry.name = serviceInfo.name;
                entry.permission = serviceInfo.permission;
                info.services.add(entry);
            }
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo != null
                ? packageInfo.applicationInfo : context.getApplicationInfo();
        ManifestInfo.ApplicationEntry application = new ManifestInfo.ApplicationEntry();
        application.name = applicationInfo.className;
        application.requestLegacyExternalStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && applicationInfo.hasRequestedLegacyExternalStorage();
        info.applicationInfo = application;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ManifestInfo.UsesSdkEntry usesSdk = new ManifestInfo.UsesSdkEntry();
            usesSdk.minSdkVersion = applicationInfo.minSdkVersion;
            info.usesSdk = usesSdk;
        }
        return info;
    }
}

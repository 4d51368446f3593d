// Stand-in for the runtime-permission library that EqService.requestPermissions calls: what it
// knows about the app's manifest (requested permissions, activities, services, application,
// uses-sdk). PermissionUtils.getManifestInfo fills it from PackageManager.
package com.music.hero;

import java.util.ArrayList;
import java.util.List;

public class ManifestInfo {
    public final List<PermissionEntry> permissions = new ArrayList<>();
    public final List<ActivityEntry> activities = new ArrayList<>();
    public final List<ServiceEntry> services = new ArrayList<>();
    public ApplicationEntry applicationInfo;
    /** Null when the minimum SDK is not known (PackageManager gives it from API 24 on). */
    public UsesSdkEntry usesSdk;

    /** A uses-permission entry. */
    public static class PermissionEntry {
        /** Bit in usesPermissionFlags for android:usesPermissionFlags="neverForLocation". */
        public static final int NEVER_FOR_LOCATION = 0x00010000;

        public String name;
        /** Integer.MAX_VALUE when the entry has no maxSdkVersion. */
        public int maxSdkVersion = Integer.MAX_VALUE;
        public int usesPermissionFlags;
    }

    public static class ActivityEntry {
        public String name;
        public boolean supportsPictureInPicture;
    }

    public static class ServiceEntry {
        public String name;
        /** android:permission of the service, or null. */
        public String permission;
    }

    public static class ApplicationEntry {
        public String name;
        public boolean requestLegacyExternalStorage;
    }

    public static class UsesSdkEntry {
        public int minSdkVersion;
    }
}

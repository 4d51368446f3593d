// Stand-in for the runtime-permission library that EqService.requestPermissions calls: the check
// that a permission is declared in the manifest with a large enough maxSdkVersion.
package com.music.hero;

import java.util.List;

public class PermissionSdkRules {

    /**
     * Throws IllegalStateException when permission has no uses-permission entry, or when its
     * entry's maxSdkVersion is below maxSdk.
     */
    public static void checkRegistered(List<ManifestInfo.PermissionEntry> registered, String permission, int maxSdk) {
        for (ManifestInfo.PermissionEntry entry : registered) {
            if (!PermissionUtils.equalsPermission(entry.name, permission)) {
                continue;
            }
            if (entry.maxSdkVersion < maxSdk) {
                throw new IllegalStateException("The AndroidManifest.xml file <uses-permission android:name=\""
                        + permission + "\" android:maxSdkVersion=\"" + entry.maxSdkVersion
                        + "\" /> does not meet the requirements, the maxSdkVersion must be at least " + maxSdk
                        + " or be removed");
            }
            return;
        }
        throw new IllegalStateException("Please register the permission in the AndroidManifest.xml file: "
                + "<uses-permission android:name=\"" + permission + "\" />");
    }
}

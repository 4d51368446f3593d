// Stand-in for the reactive runtime-permission helper's result item: one permission's answer.
package com.music.hero;

public class PermissionResult {
    public final String name;
    public final boolean granted;
    /** Refused, but the app may ask again (a rationale would be shown). */
    public final boolean denied;

    public PermissionResult(String name, boolean granted, boolean denied) {
        this.name = name;
        this.granted = granted;
        this.denied = denied;
    }
}

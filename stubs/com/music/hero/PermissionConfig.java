// Stand-in for the runtime-permission library that EqService.requestPermissions calls: its global
// settings (the requester that receives results, and whether strict manifest checks run).
package com.music.hero;

public class PermissionConfig {
    /** Receives every request's result; EqService installs a DefaultPermissionRequester when null. */
    public static PermissionRequester interceptor;
    /** Strict checks on or off; EqService sets it from FLAG_DEBUGGABLE when null. */
    public static Boolean checkMode;
}

// Stand-in for the Tencent QQ open SDK's Tencent (share/sign-in SDK not rebuilt; no network): keeps
// whether the user granted the privacy permission.
package com.tencent.tauth;

public class Tencent {
    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}

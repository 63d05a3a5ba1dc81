package com.syvevia.opalib.permissions;

import android.content.pm.PackageManager;

/**
 * Passes the outcome of a permission request to the game, one call per permission.
 */
public class Permissions {
    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            onPermissionResult(requestCode, permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public static native void onPermissionResult(int requestCode, String permission, boolean granted);
}

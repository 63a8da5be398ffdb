package com.priveria.argos.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtil {
    /**
     * Request code 1 stands for writing to storage. Returns true when the permission is held;
     * otherwise asks for it, and the answer reaches the activity's onRequestPermissionsResult.
     */
    public static boolean checkPermission(Activity activity, int requestCode) {
        // Only the storage write permission is checked, whatever the request code.
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // checkSelfPermission and requestPermissions need API level 23 or later.
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }
}

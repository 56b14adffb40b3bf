package com.pellatro.sdk.feature.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 运行时权限检查
 */
public class PermissionHelper {

    /**
     * Only checks; it does not ask the player for the permission.
     * @param activity activity
     * @return 是否已获得读存储权限
     */
    public static boolean checkReadStoragePermission(Activity activity) {
        // A permission that was denied and one that was never asked both give false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}

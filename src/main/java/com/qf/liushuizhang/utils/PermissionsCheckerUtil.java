/*
 * Answers whether any permission in a list is not granted, checking each one through ContextCompat
 * against the application context.
 */
package com.qf.liushuizhang.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether any of the given runtime permissions is still missing.
 */
public class PermissionsCheckerUtil {
    private final Context mContext;

    public PermissionsCheckerUtil(Context context) {
        // Keeps the application context, so this helper holds no reference to an activity.
        mContext = context.getApplicationContext();
    }

    // 判断权限集合，有一个缺少就返回 true
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            // Stops at the first denied permission; an empty list returns false.
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}

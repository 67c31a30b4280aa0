/*
 * Checks one permission for the calling process or the app itself, and treats a null context as
 * not granted.
 */
package com.ralnevio.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks.
 */
public class PermissionUtil {
    public static boolean isPermissionGranted(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

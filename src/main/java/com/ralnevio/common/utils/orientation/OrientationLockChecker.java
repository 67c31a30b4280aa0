package com.ralnevio.common.utils.orientation;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the device ignores the app's orientation lock (auto-rotate is on).
 */
public class OrientationLockChecker {
    public static boolean isOrientationLockIgnored(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}

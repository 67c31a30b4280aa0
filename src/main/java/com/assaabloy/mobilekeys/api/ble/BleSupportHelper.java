/*
 * Checks whether the device can use Bluetooth LE now: whether the hardware feature exists, whether
 * an adapter is present and switched on, and whether a Bluetooth mode's runtime permissions are
 * granted. The two-argument isBleEnabled adds the central-mode permission check when asked.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class BleSupportHelper {
    private BleSupportHelper() {
    }

    public static boolean supportsBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBleEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // No Bluetooth service or no adapter counts as disabled rather than failing.
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** @param requirePermission also require the permission to talk to devices */
    public static boolean isBleEnabled(Context context, boolean requirePermission) {
        return isBleEnabled(context) && (!requirePermission || hasBlePermission(context, BluetoothMode.CENTRAL));
    }

    /** The runtime permissions the mode needs: scan/connect (central), advertise (peripheral). */
    public static boolean hasBlePermission(Context context, BluetoothMode mode) {
        // Before Android 12 (API 31) fine location alone decides, whatever the mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        boolean ok = true;
        // From Android 12 each role adds its permissions: CENTRAL needs scan and connect,
        // PERIPHERAL advertise, and DUAL all three.
        if (mode.getCentral()) {
            ok = granted(context, Manifest.permission.BLUETOOTH_SCAN) && granted(context, Manifest.permission.BLUETOOTH_CONNECT);
        }
        if (mode.getPeripheral()) {
            ok = ok && granted(context, Manifest.permission.BLUETOOTH_ADVERTISE);
        }
        return ok;
    }

    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

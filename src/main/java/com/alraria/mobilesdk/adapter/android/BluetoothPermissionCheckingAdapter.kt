/*
 * Reports which runtime Bluetooth permissions the app still lacks, picking the required set by the
 * device's API level.
 */
package com.alraria.mobilesdk.adapter.android

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.alraria.mobilesdk.core.port.spi.BluetoothPermissionCheckingPort

/**
 * Scanning and connecting need BLUETOOTH_SCAN and BLUETOOTH_CONNECT from Android 12 on, and the
 * fine location permission before that.
 */
internal class BluetoothPermissionCheckingAdapter(
    private val context: Context,
) : BluetoothPermissionCheckingPort {

    override fun hasBluetoothPermissions(): BluetoothPermissionCheckingPort.Result {
        // S is API 31. Below it, only ACCESS_FINE_LOCATION is checked.
        val required = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        val missing = required.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        // Returns Success only when every required permission is granted; otherwise the result
        // lists just the missing ones. For example, on API 31 with only BLUETOOTH_SCAN granted, it
        // carries [BLUETOOTH_CONNECT].
        return if (missing.isEmpty()) {
            BluetoothPermissionCheckingPort.Result.Success
        } else {
            BluetoothPermissionCheckingPort.Result.PermissionsNotGranted(missing)
        }
    }
}

/*
 * Contract for a yes-or-no check that Bluetooth permissions are granted.
 */
package com.alraria.mobilesdk.core.service.permissions

internal interface IBluetoothPermissionCheckingService {
    fun hasBluetoothPermissions(): Boolean
}

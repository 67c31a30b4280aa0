/*
 * Reports either success or the list of Bluetooth permission names not granted.
 */
package com.alraria.mobilesdk.core.port.spi

internal interface BluetoothPermissionCheckingPort {
  fun hasBluetoothPermissions(): Result

  sealed class Result {
    data object Success : Result()

    data class PermissionsNotGranted(val permissions: List<String>) :
        Result()
  }
}

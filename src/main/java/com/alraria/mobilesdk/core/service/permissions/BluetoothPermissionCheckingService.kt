/*
 * Asks the Bluetooth permission port whether the required permissions are granted and turns its
 * result into a boolean, logging the outcome. A PermissionsNotGranted result logs the missing
 * permissions and returns false, while Success falls through to true.
 */
package com.alraria.mobilesdk.core.service.permissions

import com.alraria.mobilesdk.core.port.spi.BluetoothPermissionCheckingPort
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class BluetoothPermissionCheckingService(
    private val bluetoothPermissionCheckingPort: BluetoothPermissionCheckingPort,
) : IBluetoothPermissionCheckingService {
    private val logger = MobileSdkLogger(BluetoothPermissionCheckingService::class.java)

    override fun hasBluetoothPermissions(): Boolean {
        logger.info("Checking that bluetooth permissions have been granted")
        // The when covers both port result types, so any new result subtype would need its own
        // branch here.
        when (val result = this.bluetoothPermissionCheckingPort.hasBluetoothPermissions()) {
            is BluetoothPermissionCheckingPort.Result.PermissionsNotGranted -> {
                logger.warning("These bluetooth permissions ${result.permissions} have not been granted")
                return false
            }
            is BluetoothPermissionCheckingPort.Result.Success -> Unit
        }
        logger.info("Required bluetooth permissions have been granted")
        return true
    }
}

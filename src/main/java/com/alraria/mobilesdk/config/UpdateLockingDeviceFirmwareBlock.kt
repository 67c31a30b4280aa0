/*
 * Passes a connected device with access, plus a result callback, to the lazily resolved firmware
 * updating service; the outcome is reported only through the callback.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.LockingDeviceFirmwareUpdating
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.updateLockingDeviceFirmwareBlock(
    connectedLockingDevice: ConnectedLockingDeviceWithAccess,
    callback: Consumer<LockingDeviceFirmwareUpdating.Result>,
    instance: Lazy<LockingDeviceFirmwareUpdating>,
) {
    // Reading value runs the Lazy initializer only on first use.
    instance.value.updateLockingDeviceFirmware(
        connectedLockingDevice,
        callback
    )
}

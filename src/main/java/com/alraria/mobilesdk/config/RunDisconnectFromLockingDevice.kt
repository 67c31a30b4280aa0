/*
 * Disconnects from a connected locking device by reading the Lazy, which resolves
 * LockingDeviceDisconnecting on first access only, then handing it the device and callback;
 * results arrive through callback, not a return value.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.LockingDeviceDisconnecting
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDevice
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runDisconnectFromLockingDevice(
    connectedLockingDevice: ConnectedLockingDevice,
    callback: Consumer<LockingDeviceDisconnecting.Result>,
    lockingDeviceDisconnecting: Lazy<LockingDeviceDisconnecting>,
) {
    lockingDeviceDisconnecting.value
        .disconnectFromLockingDevice(connectedLockingDevice, callback)
}

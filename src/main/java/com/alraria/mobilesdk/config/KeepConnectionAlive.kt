/*
 * Forwards a keep-alive request for a connected locking device to LockingDeviceKeepAlive, passing
 * on a callback that consumes its Result type.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.LockingDeviceKeepAlive
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDevice

/**
 * Keeps the connection with a physical device alive.
 */
internal suspend fun keepConnectionAlive(
    connectedLockingDevice: ConnectedLockingDevice,
    callback: Consumer<LockingDeviceKeepAlive.Result>,
    instance: Lazy<LockingDeviceKeepAlive>
) {
    // Reading value builds the instance on first use.
    instance.value.keepConnectionAlive(connectedLockingDevice, callback)
}

/*
 * Passes a device and a result callback to the lazily resolved unlocking service; the outcome
 * comes back through the callback, not as a return value.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.LockingDeviceUnlocking
import com.alraria.mobilesdk.api.model.lockingdevice.OperableLockingDevice
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.unlockBlock(
    operableConnectedLockingDevice: OperableLockingDevice,
    callback: Consumer<LockingDeviceUnlocking.Result>,
    lockingDeviceUnlocking: Lazy<LockingDeviceUnlocking>,
) {
    lockingDeviceUnlocking.value.unlock(
        operableConnectedLockingDevice,
        callback
    )
}

/*
 * Packs one lock request into a suspend function of a CoroutineScope; running it passes the stored
 * device and callback to LockingDeviceLocking.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.LockingDeviceLocking
import com.alraria.mobilesdk.api.model.lockingdevice.OperableLockingDevice
import kotlinx.coroutines.CoroutineScope

internal class Lock(
    private val operableConnectedLockingDevice: OperableLockingDevice,
    private val callback: Consumer<LockingDeviceLocking.Result>,
    private val lockingDeviceLocking: Lazy<LockingDeviceLocking>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Reading the Lazy here delays creating the locking service until the first run.
        lockingDeviceLocking.value.lock(operableConnectedLockingDevice, callback)
    }
}

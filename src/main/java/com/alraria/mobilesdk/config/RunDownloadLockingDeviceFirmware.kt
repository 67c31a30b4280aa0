/*
 * Starts a firmware download for a device connected with access: instance.value yields the
 * LockingDeviceFirmwareDownloading, created on first read and unchanged afterwards, which receives
 * the device and the callback that reports the Result.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.LockingDeviceFirmwareDownloading
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runDownloadLockingDeviceFirmware(
    connectedLockingDevice: ConnectedLockingDeviceWithAccess,
    callback: Consumer<LockingDeviceFirmwareDownloading.Result>,
    instance: Lazy<LockingDeviceFirmwareDownloading>,
) {
    instance.value
        .downloadLockingDeviceFirmware(connectedLockingDevice, callback)
}

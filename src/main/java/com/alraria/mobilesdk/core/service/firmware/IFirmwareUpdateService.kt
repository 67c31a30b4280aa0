/*
 * Declares a synchronous firmware update on a connected locking device. Its result carries nothing
 * on success and a failure reason otherwise.
 */
package com.alraria.mobilesdk.core.service.firmware

import com.alraria.mobilesdk.domain.model.lock.ConnectedLockingDeviceWithAccessModel

interface IFirmwareUpdateService {
    fun updateFirmware(connectedLockingDevice: ConnectedLockingDeviceWithAccessModel): Result

    sealed class Result {
        data object Success : Result()
        data class Failure(val cause: FirmwareUpdatingFailureReason) : Result()
    }
}

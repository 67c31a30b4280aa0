/*
 * Defines a contract for fetching firmware for a connected locking device, reporting either the
 * firmware or a failure reason.
 */
package com.alraria.mobilesdk.core.service.firmware

import com.alraria.mobilesdk.domain.model.firmware.LockFirmware
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockingDeviceWithAccessModel

interface IFirmwareDownloadService {
    fun downloadLockingDeviceFirmware(connectedLockingDevice: ConnectedLockingDeviceWithAccessModel): Result

    /**
     * Being sealed, a `when` over Success and Failure needs no else branch.
     */
    sealed class Result {
        data class Success(val lockFirmware: LockFirmware) : Result()
        data class Failure(val cause: FirmwareDownloadingFailureReason) : Result()
    }
}

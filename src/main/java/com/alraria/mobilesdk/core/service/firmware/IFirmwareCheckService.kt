/*
 * Declares a synchronous check for newer firmware on a connected locking device. The sealed result
 * is either up to date, a found firmware version, or a failure with a reason.
 */
package com.alraria.mobilesdk.core.service.firmware

import com.alraria.mobilesdk.domain.model.firmware.FirmwareVersion
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockingDeviceWithAccessModel

interface IFirmwareCheckService {
    fun checkAvailableFirmware(connectedLockingDevice: ConnectedLockingDeviceWithAccessModel): Result

    sealed class Result {
        data object UpToDate : Result()
        data class Success(val firmwareVersion: FirmwareVersion) : Result()
        data class Failure(val cause: FirmwareCheckingFailureReason) : Result()
    }
}

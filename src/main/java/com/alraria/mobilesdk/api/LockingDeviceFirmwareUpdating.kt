/*
 * Declares installing firmware onto a connected device with access, reporting Success or a Failure
 * with a text reason through a callback. The onFirmwareUpdated and onFailure hooks run their block
 * only for the matching case and return the same Result, so both can be chained.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess

interface LockingDeviceFirmwareUpdating {
    /**
     * Updates firmware to the locking device.
     * Callback receives either [Result.Success] or [Result.Failure].
     *
     * @param connectedLockingDevice: ConnectedLockingDeviceWithAccess
     * @param callback: Consumer<Result>
     */
    fun updateLockingDeviceFirmware(connectedLockingDevice: ConnectedLockingDeviceWithAccess, callback: Consumer<Result>)

    sealed interface Result {
        data object Success: Result
        data class Failure(val reason: String) : Result

        fun onFirmwareUpdated(block: Consumer<Unit>): Result {
            if (this is Success) {
                block.accept(Unit)
            }
            return this
        }

        fun onFailure(block: Consumer<String>): Result {
            if (this is Failure) {
                block.accept(reason)
            }
            return this
        }
    }

    /**
     * The reason texts distinguish missing permission, firmware not downloaded, low battery and an
     * internal failure. Callers match Failure.reason against these constants by equality.
     */
    object LockingDeviceFirmwareUpdateFailureReason {
        const val FIRMWARE_UPDATING_NO_PERMISSION_FAILURE =
            "Firmware updating no permission failure"
        const val FIRMWARE_UPDATING_FIRMWARE_NOT_DOWNLOADED_FAILURE =
            "Firmware updating firmware not downloaded failure"
        const val FIRMWARE_UPDATING_LOW_BATTERY_FAILURE = "Firmware updating low battery failure"
        const val FIRMWARE_UPDATING_INTERNAL_FAILURE = "Firmware updating internal failure"
    }
}

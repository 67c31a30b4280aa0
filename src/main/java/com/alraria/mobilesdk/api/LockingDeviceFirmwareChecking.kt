/*
 * Declares the firmware update check for a connected device with access. It answers through a
 * callback with one of three Result cases: up to date, a newer version available, or a failure
 * with a text reason. Callers chain the three on-hooks on the Result. Each hook fires only for its
 * matching case and returns the same Result, so only one kind of hook acts for a given result.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceFirmwareVersion

interface LockingDeviceFirmwareChecking {
    /**
     * Checks for available firmware updates for a connected locking device.
     * Callback receives either [Result.Success.UpToDate], [Result.Success.Available] or [Result.Failure].
     *
     * @param connectedLockingDevice: ConnectedLockingDeviceWithAccess
     * @param callback: Consumer<Result>
     */
    fun checkForAvailableFirmwareUpdate(connectedLockingDevice: ConnectedLockingDeviceWithAccess, callback: Consumer<Result>)

    sealed interface Result {
        // Success only groups the two success cases by name. UpToDate and Available implement
        // Result, not Success, so the type checks target the nested types directly.
        interface Success {
            data object UpToDate : Result
            data class Available(val newFirmwareVersion: LockingDeviceFirmwareVersion) : Result
        }
        data class Failure(val reason: String) : Result

        fun onFirmwareUpToDate(block: Consumer<Unit>): Result {
            if (this is Success.UpToDate) {
                block.accept(Unit)
            }
            return this
        }

        fun onNewFirmwareAvailable(block: Consumer<LockingDeviceFirmwareVersion>): Result {
            if (this is Success.Available) {
                block.accept(newFirmwareVersion)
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

    object FirmwareCheckingFailureReason {
        const val FIRMWARE_CHECKING_INTERNAL_FAILURE = "Firmware checking internal failure"
        /**
         * This has the same text as the downloading network request reason, so the string alone
         * does not tell which operation failed.
         */
        const val FIRMWARE_CHECKING_NETWORK_REQUEST_FAILURE = "Network request failed"
        const val FIRMWARE_CHECKING_NETWORK_FAILURE = "Mobile device does not have access to public internet."
    }
}

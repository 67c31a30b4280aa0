/*
 * Declares the firmware download for a connected device with access, reporting Success or a
 * Failure with a text reason through a callback. The onFirmwareDownloaded and onFailure hooks each
 * run their block only for the matching case and return the same Result, so both can be chained on
 * one result.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess

interface LockingDeviceFirmwareDownloading {
    /**
     * Downloads firmware for the locking device
     * Callback receives either [Result.Success] or [Result.Failure]
     *
     * @param connectedLockingDevice: ConnectedLockingDeviceWithAccess
     * @param callback: Consumer<Result>
     */
    fun downloadLockingDeviceFirmware(connectedLockingDevice: ConnectedLockingDeviceWithAccess, callback: Consumer<Result>)

    sealed interface Result {
        data object Success : Result
        data class Failure(val reason: String) : Result

        fun onFirmwareDownloaded(block: Consumer<Unit>): Result {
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

    object FirmwareDownloadingFailureReason {
        /**
         * Reasons are compared as plain strings. The two network texts are identical to those used
         * by the firmware check.
         */
        const val FIRMWARE_DOWNLOADING_INTERNAL_FAILURE = "Firmware downloading internal failure"
        const val FIRMWARE_DOWNLOADING_NETWORK_REQUEST_FAILURE = "Network request failed"
        const val FIRMWARE_DOWNLOADING_NETWORK_FAILURE = "Mobile device does not have access to public internet."
    }
}

/*
 * Declares disconnection from a connected locking device. The outcome is delivered to a callback
 * as a sealed Result, which is either Success or a Failure carrying a text reason.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDevice

interface LockingDeviceDisconnecting {
    /**
     * Disconnects from locking device.
     * Callback receives either [Result.Success] or [Result.Failure].
     *
     * @param connectedLockingDevice: ConnectedLockingDevice
     * @param callback: Consumer<Result>
     */
    fun disconnectFromLockingDevice(connectedLockingDevice: ConnectedLockingDevice, callback: Consumer<Result>)

    sealed interface Result {
        data object Success : Result
        data class Failure(val reason: String) : Result

        // Runs block only for Success and returns this unchanged, so onFailure can be chained
        // after it. For a Failure, nothing is called.
        fun onDisconnected(block: Consumer<Unit>): Result {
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

    object LockingDeviceDisconnectingFailureReason {
        /**
         * Failure reasons are plain strings, so callers match Failure.reason against these
         * constants by equality.
         */
        const val LOCKING_DEVICE_NOT_CONNECTED = "Locking device not connected"
        const val DISCONNECTING_INTERNAL_FAILURE = "Internal failure during disconnection"
    }
}

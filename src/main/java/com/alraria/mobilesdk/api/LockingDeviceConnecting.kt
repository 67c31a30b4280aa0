/*
 * Connects to a locking device and reports connection state to a callback as a sealed Result. The
 * state is connected with a device handle, disconnected, or failed with a reason. Each on-handler
 * runs its block only for its own case and returns the same Result, so handlers can be chained.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDevice

interface LockingDeviceConnecting {
    fun connectToLockingDevice(
        connectableLockingDevice: ConnectableLockingDevice,
        callback: Consumer<Result>
    )

    sealed interface Result {
        sealed interface Success : Result {
            /**
             * Connected and Disconnected are nested under Success but implement Result directly,
             * so an is Success check matches neither of them. The handlers below test the nested
             * types instead.
             */
            data class Connected(val connectedLockingDevice: ConnectedLockingDevice) : Result
            data object Disconnected : Result
        }

        data class Failure(val reason: String) : Result

        fun onConnected(block: Consumer<ConnectedLockingDevice?>): Result {
            if (this is Success.Connected) {
                block.accept(connectedLockingDevice)
            }
            return this
        }

        // Passes Unit because Disconnected carries no data.
        fun onDisconnected(block: Consumer<Unit>): Result {
            if (this is Success.Disconnected) {
                block.accept(Unit)
            }
            return this
        }

        fun onConnectionFailure(block: Consumer<String?>): Result {
            if (this is Failure) {
                block.accept(reason)
            }
            return this
        }
    }

    object LockingDeviceConnectingFailureReason {
        const val CONNECTION_FAILED = "Connection failed"
    }
}

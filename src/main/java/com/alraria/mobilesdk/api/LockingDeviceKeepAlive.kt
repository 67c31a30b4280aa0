/*
 * Keep-alive contract for a connected locking device: the implementation reports to the callback a
 * Result that is either Success or Failure with a reason string.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDevice

interface LockingDeviceKeepAlive {
    fun keepConnectionAlive(connectedLockingDevice: ConnectedLockingDevice, callback: Consumer<Result>)

    object KeepAliveFailureReason {
        const val KEEP_ALIVE_INTERNAL_FAILURE = "Keep alive internal failure"
    }

    sealed interface Result {
        data object Success : Result
        data class Failure(val reason: String) : Result

        /**
         * Runs block only on Success and returns this, so onSuccess and onFailure can be chained
         * in either order.
         */
        fun onSuccess(block: Consumer<Unit>): Result {
            if (this is Success) block.accept(Unit)
            return this
        }

        fun onFailure(block: Consumer<String>): Result {
            if (this is Failure) block.accept(reason)
            return this
        }
    }
}

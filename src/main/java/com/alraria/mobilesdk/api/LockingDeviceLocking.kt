/*
 * Lock contract for an operable locking device: the outcome reaches the callback as Success or
 * Failure with a reason, handled by chaining onLocked and onFailure on the Result.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.lockingdevice.OperableLockingDevice

interface LockingDeviceLocking {
    fun lock(operableConnectedLockingDevice: OperableLockingDevice, callback: Consumer<Result>)

    object LockingDeviceLockingFailureReason {
        // JAMMED and NO_PERMISSION have the same text as their unlocking counterparts, so the
        // reason string alone does not show which operation failed.
        const val JAMMED = "Locking device jammed"
        const val LOCKING_TIMEOUT = "Locking timeout"
        const val NO_PERMISSION = "No permission to operate the locking device"
        const val LOCKING_INTERNAL_FAILURE = "Locking internal failure"
    }

    sealed interface Result {
        data object Success : Result
        data class Failure(val reason: String) : Result

        fun onLocked(block: Consumer<Unit>): Result {
            if (this is Success) block.accept(Unit)
            return this
        }

        fun onFailure(block: Consumer<String>): Result {
            if (this is Failure) block.accept(reason)
            return this
        }
    }
}

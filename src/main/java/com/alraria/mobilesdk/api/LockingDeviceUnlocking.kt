/*
 * Unlock contract that mirrors the locking one: the callback gets Success or Failure, and each
 * helper runs its block only for its own variant.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.lockingdevice.OperableLockingDevice

interface LockingDeviceUnlocking {
    fun unlock(operableConnectedLockingDevice: OperableLockingDevice, callback: Consumer<Result>)

    object LockingDeviceUnlockingFailureReason {
        const val JAMMED = "Locking device jammed"
        const val UNLOCKING_TIMEOUT = "Unlocking timeout"
        const val NO_PERMISSION = "No permission to operate the locking device"
        const val UNLOCKING_INTERNAL_FAILURE = "Unlocking internal failure"
    }

    sealed interface Result {
        data object Success : Result
        /**
         * reason is any string; the constants above are the known values, but the type does not
         * restrict it to them.
         */
        data class Failure(val reason: String) : Result

        fun onUnlocked(block: Consumer<Unit>): Result {
            if (this is Success) block.accept(Unit)
            return this
        }

        fun onFailure(block: Consumer<String>): Result {
            if (this is Failure) block.accept(reason)
            return this
        }
    }
}

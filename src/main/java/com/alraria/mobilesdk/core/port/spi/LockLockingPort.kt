package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel

/**
 * Counterpart of LockUnlockingPort: takes a raw address string and returns the resulting operation
 * state.
 */
interface LockLockingPort {
    /**
     * Locks the lock with specified address
     *
     * @exception LockOperationException Execution is aborted due to an error thrown from the lock itself
     */
    fun lock(macAddress: String): LockOperationStateModel
}

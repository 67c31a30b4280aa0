package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel

/**
 * Mirror of LockLockingPort, with the same address argument and the same returned operation state
 * model.
 */
interface LockUnlockingPort {
    /**
     * Unlocks the lock with a specified address
     *
     * @exception LockOperationException Execution is aborted due to an error thrown from the lock itself
     */
    fun unlock(macAddress: String): LockOperationStateModel
}

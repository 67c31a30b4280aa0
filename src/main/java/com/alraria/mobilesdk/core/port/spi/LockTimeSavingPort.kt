package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SignedTimeModel

/**
 * Takes a SignedTimeModel, the type SignedTimeFetchingPort returns, and can fail with either of
 * the documented exception types.
 */
fun interface LockTimeSavingPort {
    /**
     * Synchronises time with lock
     *
     * @exception LockOperationException Execution is aborted due to an invalid lock error or transmission error
     * @exception LoginException Execution is aborted due to an error thrown from the lock itself (insufficient permissions, invalid signature)
     */
    fun saveLockTime(
        macAddress: String,
        signedTimeModel: SignedTimeModel
    )
}

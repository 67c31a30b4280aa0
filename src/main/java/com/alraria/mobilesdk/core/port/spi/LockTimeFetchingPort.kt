package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.lock.LockTimeModel

/**
 * The returned time is the type that fetchSignedTime expects as currentLockTime.
 */
fun interface LockTimeFetchingPort {
    /**
     * Reads the time from the lock
     *
     * @exception LockOperationException Execution is aborted due to an invalid lock error or transmission error
     */
    fun fetchLockTime(macAddress: String): LockTimeModel
}

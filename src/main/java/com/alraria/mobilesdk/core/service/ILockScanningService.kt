package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.domain.model.lock.LockModel

interface ILockScanningService {
    /**
     * A lock out of range yields LockNotFound; LockFound carries the scanned lock model.
     */
    sealed class Result {
        data object LockNotFound : Result()

        data class LockFound(val lock: LockModel) : Result()
    }

    /**
     * Checks if a lock is in range, given a lock.
     *
     * @param lock the lock to scan and look if it's in range
     * @return whether the lock is in range
     */
    suspend fun scan(lock: LockModel): Result
}

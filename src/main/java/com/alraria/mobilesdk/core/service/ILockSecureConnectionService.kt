package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.domain.model.SecureLockConnection
import com.alraria.mobilesdk.domain.model.lock.LockModel

interface ILockSecureConnectionService {
    /**
     * LockConnected and LockAlreadyConnected both wrap a SecureLockConnection, but only
     * LockConnected exposes it; both failure cases carry the Throwable that caused them.
     */
    sealed class Result {
        data class LockConnected(val secureLockConnection: SecureLockConnection) : Result()

        data class LockAlreadyConnected(private val secureLockConnection: SecureLockConnection) : Result()

        data class LockDisconnected(val cause: Throwable) : Result()

        data class LockConnectionFailed(val cause: Throwable) : Result()
    }

    /**
     * Facilitates the establishment of a connection between the device and a lock,
     * with a callback return mechanism to communicate the result of the connection attempt.
     *
     * @param lock the lock to connect to
     * @param callback a function to handle the result of the connection attempt
     */
    fun createSecureConnection(
        lock: LockModel,
        callback: (Result) -> Unit,
    )

    /**
     * Remove the existing connection with the lock.
     */
    fun removeSecureConnection()
}

/*
 * Connects to a lock and reports the outcome through a callback.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SecureLockConnection
import com.alraria.mobilesdk.domain.model.lock.LockModel

interface LockConnectingPort {
    /**
     * The callback gets LockConnected with the secure connection, or LockConnectionFailed or
     * LockDisconnected carrying a Throwable cause.
     */
    fun connect(lock: LockModel, callback: (Result) -> Unit)

    sealed class Result {
        data class LockConnected(val secureLockConnection: SecureLockConnection) : Result()
        data class LockConnectionFailed(val cause: Throwable) : Result()
        data class LockDisconnected(val cause: Throwable) : Result()
    }
}

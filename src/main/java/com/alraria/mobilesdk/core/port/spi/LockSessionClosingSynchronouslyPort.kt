/*
 * Closes one lock session by address; the sealed result tells a closed session apart from an
 * unknown address.
 */
package com.alraria.mobilesdk.core.port.spi

interface LockSessionClosingSynchronouslyPort {
    sealed class Result {
        data object SessionClosed : Result()
        data object SessionLockAddressNotFound : Result()
    }

    fun closeSessionSynchronously(address: String): Result
}

/*
 * Closes the session held for one lock address and reports whether such a session existed.
 */
package com.alraria.mobilesdk.core.port.spi

fun interface LockSessionClosingPort {
    sealed class Result {
        object SessionClosed : Result()
        object SessionLockAddressNotFound : Result()
    }

    fun closeSession(address: String): Result
}

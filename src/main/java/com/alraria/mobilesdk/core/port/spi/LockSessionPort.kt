/*
 * Opens a lock session from a secure connection, returning nothing to the caller.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SecureLockConnection

fun interface LockSessionPort {
    fun openSession(secureLockConnection: SecureLockConnection)
}

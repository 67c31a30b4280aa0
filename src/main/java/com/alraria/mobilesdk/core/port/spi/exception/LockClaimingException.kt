package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Exception thrown in case of locking device claiming failed.
 *
 * @param message The detail message for the exception.
 * @param cause The exception cause.
 */
class LockClaimingException(
    message: String = "Could not claim the device",
    cause: Throwable? = null,
) : InternalException(message, cause)

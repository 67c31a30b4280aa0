package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Exception thrown in case of lock registration failed.
 *
 * @param message The detail message for the exception.
 * @param cause The exception cause.
 */
class LockRegistrationException(
    message: String = "Lock registration failed",
    cause: Throwable? = null,
) : InternalException(message, cause)

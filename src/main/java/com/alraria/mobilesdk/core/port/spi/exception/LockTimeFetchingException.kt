package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Exception thrown during a time-fetching operation of Locking Device.
 *
 * @param message The detail message for the exception.
 * @param cause The exception cause.
 */
class LockTimeFetchingException(
    message: String = "Lock time fetching failed",
    cause: Throwable? = null,
) : InternalException(message, cause)

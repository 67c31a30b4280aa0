package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Exception thrown during a time-saving operation of Locking Device.
 *
 * @param message The detail message for the exception.
 * @param cause The exception cause.
 */
class LockTimeSavingException(
    message: String = "Lock time saving failed",
    cause: Throwable? = null,
) : InternalException(message, cause)

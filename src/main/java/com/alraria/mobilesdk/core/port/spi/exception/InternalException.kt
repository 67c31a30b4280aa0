package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Exception thrown in case of internal errors.
 *
 * @param message The detail message for the exception.
 * @param cause Optional root exception causing the error.
 */
open class InternalException(
    message: String,
    cause: Throwable? = null,
) : Throwable(message, cause)

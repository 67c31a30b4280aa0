package com.alraria.mobilesdk.core.port.spi.exception

/**
 * This exception is thrown when an error occurs during the access fetching process from the Locking Device.
 *
 * @param message A descriptive message about the cause of the exception.
 * @param cause An optional cause of the exception.
 */
class AccessFetchingException(
    message: String = "Access fetching failed",
    cause: Throwable? = null,
) : InternalException(message, cause)

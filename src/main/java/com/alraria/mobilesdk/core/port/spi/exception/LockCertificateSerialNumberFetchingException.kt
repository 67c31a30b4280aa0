package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Exception thrown during a fetching lock certificate serial number.
 *
 * @param message The detail message for the exception.
 * @param throwable Optional root exception causing the error.
 */
class LockCertificateSerialNumberFetchingException(
    message: String = "Lock certificate serial number fetching failed",
    throwable: Throwable? = null,
) : InternalException(message, throwable)

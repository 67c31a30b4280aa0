package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Exception thrown during scanning for nearby Locking Devices
 *
 * @param message The detail message for the exception.
 * @param throwable Optional root exception causing the error.
 */
class LockScanningStartingException(message: String, throwable: Throwable?) : InternalException(message, throwable)

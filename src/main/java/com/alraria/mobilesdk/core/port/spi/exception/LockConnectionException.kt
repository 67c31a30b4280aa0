package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Generic exception indicating that connection to the lock can't be established.
 */
class LockConnectionException(
    message: String,
    cause: Throwable? = null,
) : InternalException(message, cause)

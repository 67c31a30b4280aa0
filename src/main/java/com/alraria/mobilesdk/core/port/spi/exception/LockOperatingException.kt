/*
 * InternalException subtype for a failed lock operation, where message and a nullable cause must
 * both be passed.
 */
package com.alraria.mobilesdk.core.port.spi.exception

class LockOperatingException(
    message: String,
    cause: Throwable?,
) : InternalException(message, cause)

/*
 * Represents a failed signed-time fetch as an InternalException; it has a default message and a
 * null cause by default.
 */
package com.alraria.mobilesdk.core.port.spi.exception

class SignedTimeFetchingException(
    message: String = "Fetching signed time failed",
    cause: Throwable? = null
) : InternalException(message, cause)

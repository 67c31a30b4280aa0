/*
 * Represents a failure to fetch systems as an InternalException; it has a default message and a
 * null cause by default.
 */
package com.alraria.mobilesdk.core.port.spi.exception

class SystemFetchingException(
    message: String = "Could not fetch systems",
    cause: Throwable? = null
) : InternalException(message, cause)

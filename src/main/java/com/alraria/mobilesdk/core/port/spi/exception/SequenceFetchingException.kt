/*
 * Represents a failed sequence fetch as an InternalException; both arguments have defaults, so it
 * can be thrown with none.
 */
package com.alraria.mobilesdk.core.port.spi.exception

class SequenceFetchingException(
    message: String = "Sequence fetching failed",
    cause: Throwable? = null
) : InternalException(message, cause)

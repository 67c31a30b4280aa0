/*
 * Represents an unrecognised file type as an InternalException; the message is required and the
 * cause defaults to null.
 */
package com.alraria.mobilesdk.core.port.spi.exception

class UnknownFileTypeException(
    message: String,
    cause: Throwable? = null
) : InternalException(message, cause)

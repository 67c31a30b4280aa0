/*
 * Represents rekeying being unsupported as an InternalException; both the message and the nullable
 * cause are required arguments.
 */
package com.alraria.mobilesdk.core.port.spi.exception

class RekeyingNotSupportedException(
    message: String,
    cause: Throwable?
) : InternalException(message, cause)

/*
 * Represents a failure while checking rekeying as an InternalException, with a nullable cause that
 * callers must pass.
 */
package com.alraria.mobilesdk.core.port.spi.exception

class RekeyingCheckingException(
    message: String,
    cause: Throwable?
) : InternalException(message, cause)

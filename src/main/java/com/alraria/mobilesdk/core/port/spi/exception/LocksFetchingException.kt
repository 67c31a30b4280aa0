/*
 * Represents a failure to fetch locks as an InternalException, with a message and a nullable cause
 * that callers must always pass.
 */
package com.alraria.mobilesdk.core.port.spi.exception

class LocksFetchingException(
    message: String,
    cause: Throwable?
) : InternalException(message, cause)

/*
 * Represents an unrecognised lock state as an InternalException; the message is required and the
 * cause defaults to null.
 */
package com.alraria.mobilesdk.core.port.spi.exception

class UnknownLockState(message: String, cause: Throwable? = null) : InternalException(message, cause)

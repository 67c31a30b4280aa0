/*
 * InternalException subtype for missing credentials, where only the message is required and the
 * cause defaults to null.
 */
package com.alraria.mobilesdk.core.port.spi.exception

class CredentialsMissingException(
    message: String,
    cause: Throwable? = null,
) : InternalException(message, cause)

package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Exception thrown in case of failures during the sending audit logs operation into an Admin Portal.
 *
 * @param message The detail message for the exception.
 * @param cause The exception cause.
 */
class AuditLogSendingException(
    message: String = "Sending audit logs failed",
    cause: Throwable? = null,
) : InternalException(message, cause)

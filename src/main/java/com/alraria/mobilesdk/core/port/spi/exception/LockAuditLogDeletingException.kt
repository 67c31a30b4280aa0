package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Exception thrown in case of failures during the process of deleting audit logs from the Lock.
 *
 * @param message The detail message for the exception.
 * @param cause The exception cause.
 */
class LockAuditLogDeletingException(
    message: String = "Deleting audit logs from lock failed",
    cause: Throwable? = null,
) : InternalException(message, cause)

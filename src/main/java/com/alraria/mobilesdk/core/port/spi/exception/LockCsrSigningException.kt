package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Exception thrown in case of failed signing of the CSR with services associated with Locking Device.
 *
 * @param message The detail message for the exception.
 * @param throwable Optional root exception causing the error.
 */
class LockCsrSigningException(message: String, throwable: Throwable?) : InternalException(message, throwable)

package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Exception thrown in case of failed injecting the Lock certificate to the Locking Device.
 *
 * @param message The detail message for the exception.
 * @param throwable Optional root exception causing the error.
 */
class LockCertificateInjectingException(message: String, throwable: Throwable?) : InternalException(message, throwable)

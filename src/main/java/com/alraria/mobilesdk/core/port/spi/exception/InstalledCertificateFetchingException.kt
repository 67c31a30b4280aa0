package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Exception thrown during a certificate-fetching operation of Administration Portal.
 *
 * @param message The detail message for the exception.
 * @param cause The exception cause.
 */
class InstalledCertificateFetchingException(
    message: String = "Certificate fetching failed",
    cause: Throwable? = null,
) : InternalException(message, cause)

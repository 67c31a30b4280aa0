package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Thrown when certificate issuing operation failed.
 */
class CertificateIssuingException(
    message: String,
    cause: Throwable?,
) : InternalException(message, cause)

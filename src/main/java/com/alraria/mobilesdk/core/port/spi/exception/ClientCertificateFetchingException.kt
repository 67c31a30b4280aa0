package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Thrown when client certificate fetching operation failed.
 */
class ClientCertificateFetchingException(
    message: String,
    cause: Throwable? = null,
) : InternalException(message, cause)

package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Thrown when lock certificate fetching failed.
 */
class LockCertificateFetchingException(message: String, cause: Throwable?) : InternalException(message, cause)

package com.alraria.mobilesdk.core.port.spi.exception

/**
 * Invalid request.
 */
class InvalidRequestException(message: String, cause: Throwable?) : InternalException(message, cause)

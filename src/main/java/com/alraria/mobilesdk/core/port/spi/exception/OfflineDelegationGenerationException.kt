/*
 * Represents a failed offline delegation generation as an InternalException; callers must pass the
 * cause explicitly, even when it is null.
 */
package com.alraria.mobilesdk.core.port.spi.exception

class OfflineDelegationGenerationException(message: String, throwable: Throwable?) :
    InternalException(message, throwable)

/*
 * An unchecked exception that passes its message and optional cause straight to RuntimeException.
 */
package com.alraria.mobilesdk.domain.model

class InvalidSignatureException(message: String, cause: Throwable?)
    : RuntimeException(message, cause)

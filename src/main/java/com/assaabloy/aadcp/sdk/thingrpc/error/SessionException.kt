/*
 * Exception that carries a parsed ErrorType and an optional message.
 */
package com.assaabloy.aadcp.sdk.thingrpc.error

class SessionException(val errorType: ErrorType, override val message: String? = null) : Exception(message)

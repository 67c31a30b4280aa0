package com.assaabloy.aadcp.sdk.thingrpc

import com.assaabloy.aadcp.sdk.thingrpc.error.ErrorTypeFactory
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionError
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.aadcp.sdk.thingrpc.error.UnknownSessionError
import com.assaabloy.stg.aadcp.thingrpc.client.ClientSession
import com.assaabloy.stg.aadcp.thingrpc.client.ReqException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout

/**
 * Runs [whenOpen] only when client session exists and it is alive
 */
inline internal fun <T> ClientSession?.whenOpen(whenOpen: (this_: ClientSession) -> T): T {
    // A null session and a dead session both give SESSION_NOT_OPEN, so never opened and dropped
    // look the same to callers.
    if (this == null || !this.isAlive) {
        throw SessionException(SessionError.SESSION_NOT_OPEN)
    }
    return whenOpen(this)
}

// Mapping that tries to map ThingRpc Error codes/Serializable error to Session Server error
internal fun Exception.toSessionException(objectName: String, conversation: String, errorTypeFactories: Set<ErrorTypeFactory>): SessionException {
    return when (this) {
        is ReqException -> {

            // The first factory that parses the type wins, so iteration order decides when several
            // match. With no match, the raw type is kept in UnknownSessionError.
            errorTypeFactories.firstNotNullOfOrNull { errorTypeFactory ->
                errorTypeFactory.parseType(objectName, conversation, type)?.let { errorType ->
                    SessionException(errorType, message + type)
                }
            } ?: SessionException(UnknownSessionError(type), message)

        }
        is Timeout -> SessionException(SessionError.TIMEOUT)
        else -> {
            // A missing message still yields an UnknownSessionError, never a null code.
            SessionException(UnknownSessionError(message ?: ""), message)
        }
    }
}

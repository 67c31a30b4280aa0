/*
 * Lists the known session error kinds, each paired with the exact raw string that toErrorType
 * compares against when parsing.
 */
package com.assaabloy.aadcp.sdk.thingrpc.error

/**
 * Matching is exact and case-sensitive, so "TimeOut" parses to TIMEOUT but "Timeout" becomes
 * UnknownSessionError("Timeout").
 */
enum class SessionError(override val raw: String) : ErrorType {
    BAD_PARAM("BadParam"),
    UNAUTHORIZED("Unauthorized"),
    FORBIDDEN("Forbidden"),
    INTERNAL_ERROR("Internal Server Error"),
    BAD_REQUEST("Bad Request"),
    ACCESS_DENIED("AccessDenied"),
    BAD_SIGNATURE("BadSignatureException"),
    BLOCKLISTED("Blocklisted"),
    ILLEGAL_STATE("IllegalState"),
    NO_SUCH_OBJECT("NoSuchObject"),
    NOT_IMPLEMENTED("NotImplementedException"),
    NOT_SUPPORTED("NotSupported"),
    SESSION_NOT_OPEN("SessionNotOpen"),
    TIMEOUT("TimeOut"),
    OPEN_SESSION_FAILED("OpenSessionFailed"),
    HOST_NOT_CONNECTED("HostNotConnected");
}

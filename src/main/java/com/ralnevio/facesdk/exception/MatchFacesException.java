/*
 * An exception that carries a MatchFacesErrorCode and can wrap an UnderlineException, reusing its
 * message.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.MatchFacesErrorCode;

/**
 * Face matching failed: the code, and the service's error behind it if any.
 */
public class MatchFacesException extends Exception {
    private final MatchFacesErrorCode errorCode;

    public MatchFacesException(MatchFacesErrorCode errorCode) {
        this(errorCode, (String) null);
    }

    public MatchFacesException(MatchFacesErrorCode errorCode, String message) {
        super(message != null ? message : String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public MatchFacesErrorCode getErrorCode() {
        return errorCode;
    }

    public MatchFacesException(MatchFacesErrorCode errorCode, UnderlineException cause) {
        // The wrapped exception's message is never null, because UnderlineException falls back to
        // its code's text; a null cause throws NullPointerException here.
        this(errorCode, cause.getMessage());
        initCause(cause);
    }

    public UnderlineException getUnderlyingException() {
        // Null unless the cause is an UnderlineException, as the wrapping constructor sets it.
        return getCause() instanceof UnderlineException ? (UnderlineException) getCause() : null;
    }
}

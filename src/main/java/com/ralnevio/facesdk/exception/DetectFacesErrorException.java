/*
 * An exception that carries a DetectFacesErrorCode. Every constructor goes through the
 * two-argument one, which uses the code's name as the message when none is given.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.DetectFacesErrorCode;

/**
 * Face detection failed: the code and the service's message.
 */
public class DetectFacesErrorException extends Exception {
    private final DetectFacesErrorCode errorCode;

    public DetectFacesErrorException(DetectFacesErrorCode errorCode) {
        this(errorCode, (String) null);
    }

    public DetectFacesErrorException(DetectFacesErrorCode errorCode, String message) {
        // For example, REQUEST_FAILED with a null message gives the message REQUEST_FAILED; a null
        // code with a null message gives the text null.
        super(message != null ? message : String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public DetectFacesErrorCode getErrorCode() {
        return errorCode;
    }

    public DetectFacesErrorException(DetectFacesErrorCode errorCode, String message, Throwable cause) {
        this(errorCode, message);
        // initCause works here because the delegated constructors set no cause; a second initCause
        // on the same exception throws IllegalStateException.
        initCause(cause);
    }
}

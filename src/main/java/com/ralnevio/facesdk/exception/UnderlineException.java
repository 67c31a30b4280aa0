package com.ralnevio.facesdk.exception;


/**
 * The error a service or core gave under an SDK error: its code and message.
 */
public class UnderlineException extends Exception {
    private final Integer errorCode;

    public UnderlineException(Integer errorCode) {
        this(errorCode, (String) null);
    }

    public UnderlineException(Integer errorCode, String message) {
        super(message != null ? message : String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public UnderlineException(String message) {
        this(0, message);
    }
}

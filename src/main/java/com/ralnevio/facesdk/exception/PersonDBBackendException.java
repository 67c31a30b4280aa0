/*
 * An exception that carries an Integer status, which may be null.
 */
package com.ralnevio.facesdk.exception;


/**
 * The person database service's error: its status and message.
 */
public class PersonDBBackendException extends Exception {
    private final Integer errorCode;

    public PersonDBBackendException(Integer errorCode) {
        this(errorCode, (String) null);
    }

    public PersonDBBackendException(Integer errorCode, String message) {
        // A null message falls back to the status text, so 404 with no message gives 404, and a
        // null status gives the text null.
        super(message != null ? message : String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }
}

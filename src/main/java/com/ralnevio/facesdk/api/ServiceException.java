/*
 * Checked exception that carries an integer error code and an optional wrapped exception.
 */
package com.ralnevio.facesdk.api;

public final class ServiceException extends Exception {
    public final int code;
    /**
     * This is a separate public field, not Throwable's own cause, so getCause() does not return
     * it.
     */
    public Exception cause;

    public ServiceException(int code, String message) {
        super(message);
        this.code = code;
    }
}

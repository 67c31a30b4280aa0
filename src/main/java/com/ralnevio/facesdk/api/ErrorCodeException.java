/*
 * Checked exception that carries only an integer error code.
 */
package com.ralnevio.facesdk.api;

public final class ErrorCodeException extends Exception {

    public final int code;

    public ErrorCodeException(int code) {
        this.code = code;
    }
}

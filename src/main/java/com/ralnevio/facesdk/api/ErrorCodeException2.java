/*
 * Checked exception pairing a numeric error code and message with a separately settable cause
 * field.
 */
package com.ralnevio.facesdk.api;

public final class ErrorCodeException2 extends Exception {
    public final int code;
    public Exception cause;

    public ErrorCodeException2(int i, String str) {
        super(str);
        this.code = i;
    }
}

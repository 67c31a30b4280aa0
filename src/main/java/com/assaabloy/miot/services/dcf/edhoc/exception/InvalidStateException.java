/*
 * Concrete EdhocException that only adds public constructors and always reports error code 1, the
 * unspecified code.
 */
package com.assaabloy.miot.services.dcf.edhoc.exception;

public class InvalidStateException extends EdhocException {

    public InvalidStateException(String msg) {
        super(msg);
    }

    public InvalidStateException(String msg, Throwable inner) {
        super(msg, inner);
    }

    public InvalidStateException(Throwable inner) {
        super(inner);
    }

    @Override
    public int getErrorCode() {
        return ERROR_CODE_UNSPECIFIED;
    }
}

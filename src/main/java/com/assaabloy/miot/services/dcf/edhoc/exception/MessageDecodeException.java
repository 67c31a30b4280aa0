/*
 * Concrete EdhocException with public constructors mirroring the base ones; its error payload
 * always carries the unspecified code 1.
 */
package com.assaabloy.miot.services.dcf.edhoc.exception;

public class MessageDecodeException extends EdhocException {
    public MessageDecodeException(String msg) {
        super(msg);
    }

    public MessageDecodeException(Throwable inner) {
        super(inner);
    }

    public MessageDecodeException(String msg, Throwable inner) {
        super(msg, inner);
    }

    @Override
    public int getErrorCode() {
        return ERROR_CODE_UNSPECIFIED;
    }
}

/*
 * Carries an authentication failure together with a Type naming its cause. The reported message is
 * the Type's fixed text, and the error code is always the unspecified one.
 */
package com.assaabloy.miot.services.dcf.edhoc.exception;

public class AuthenticationException extends EdhocException {

    /**
     * Each constant pairs a failure cause with the text that getMessage reports.
     */
    public enum Type {
        HASH_NOT_MATCH("Could not match any certificate hash"),
        KID_NOT_FOUND("Could not match any kid"),
        INVALID_MESSAGE_SIGNATURE("Provided message signature is not valid"),
        CERTIFICATE_IN_CHAIN_EXPIRED("One of the certificate in chain is expired"),
        CERTIFICATE_CHAIN_SIGNATURE_INVALID("Certificate signature in chain is not valid"),
        COULD_NOT_MATCH_ROOT_CA("Could not match any CA in provided certificate chain"),
        UNSUPPORTED_AUTHENTICATION_METHOD("The authentication method chosen by the other party is not supported"),
        UNKNOWN("Unknown authentication error");

        private final String msg;

        Type(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }

    private final Type type;

    public AuthenticationException(Type type, String msg) {
        super(msg);
        this.type = type;
    }

    public AuthenticationException(Type type, String msg, Exception inner) {
        super(msg, inner);
        this.type = type;
    }

    public AuthenticationException(Type type, Exception inner) {
        super(inner);
        this.type = type;
    }


    public Type getType() {
        return type;
    }

    /**
     * The msg given to a constructor is not returned here, so payloads built by
     * generateErrorPayload carry only the Type text.
     */
    @Override
    public String getMessage() {
        return type.getMsg();
    }

    @Override
    public int getErrorCode() {
        return ERROR_CODE_UNSPECIFIED;
    }
}

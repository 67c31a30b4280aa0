/*
 * A checked exception carrying the HTTP status as an HttpResponseCode; RpConnection uses UNKNOWN
 * for transport failures and attaches the cause for parse and transport errors.
 */
package com.assaabloy.cliq.sdk.core.backend.remote;

import com.assaabloy.cliq.sdk.core.backend.HttpResponseCode;

public class RpRestException extends Exception {
    private final HttpResponseCode responseCode;

    public RpRestException(String message, HttpResponseCode responseCode) {
        this(message, responseCode, null);
    }

    public RpRestException(String message, HttpResponseCode responseCode, Throwable cause) {
        super(message, cause);
        this.responseCode = responseCode;
    }

    public HttpResponseCode getResponseCode() {
        return responseCode;
    }
}

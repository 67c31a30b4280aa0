/*
 * Header map for liveness calls: the transaction's client key under X-CLIENT-KEY, plus an
 * octet-stream content type.
 */
package com.ralnevio.facesdk.api;

import java.util.HashMap;

public final class ClientHeaders extends HashMap<String, String> {
    public ClientHeaders(LivenessTransaction transaction) {
        put("X-CLIENT-KEY", transaction.clientKey);
        put("Content-Type", "application/octet-stream");
    }
}

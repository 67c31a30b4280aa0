/*
 * Builds a header map from credentials by putting the client key header and a binary octet-stream
 * content type.
 */
package com.ralnevio.facesdk.api;

import java.util.HashMap;

public final class ClientHeaders extends HashMap<String, String> {
    public ClientHeaders(ClientCredentials2 clientCredentials2) {
        put("X-CLIENT-KEY", clientCredentials2.clientKey);
        put("Content-Type", "application/octet-stream");
    }
}

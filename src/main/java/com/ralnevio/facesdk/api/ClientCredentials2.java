/*
 * Holds client identity values as plain public mutable fields with no validation; ClientHeaders
 * reads only the client key.
 */
package com.ralnevio.facesdk.api;

public final class ClientCredentials2 {
    public String appVersion;
    public String clientKey;
    public String clientName;
    public String deviceId;
    public String sessionToken;
    public byte[] certificate;
}

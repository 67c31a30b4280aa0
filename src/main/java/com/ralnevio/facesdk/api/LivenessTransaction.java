package com.ralnevio.facesdk.api;

/**
 * Plain holder for client identity, session and certificate values.
 */
public final class LivenessTransaction {
    public String appVersion;
    public String clientKey;
    public String clientName;
    public String deviceId;
    public String sessionToken;
    public byte[] certificate;
}

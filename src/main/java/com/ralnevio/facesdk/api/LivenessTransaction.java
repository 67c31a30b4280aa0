package com.ralnevio.facesdk.api;

/**
 * Plain holder for a liveness transaction: its id and tag, the client key and the portrait.
 */
public final class LivenessTransaction {
    public String transactionId;
    public String clientKey;
    public String portraitBase64;
    public String sha256;
    public String tag;
    public byte[] certificate;
}

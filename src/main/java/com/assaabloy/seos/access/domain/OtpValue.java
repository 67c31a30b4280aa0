package com.assaabloy.seos.access.domain;

/** A one-time password: its value bytes read as ASCII digits. */
public class OtpValue {
    private final byte[] data;

    public OtpValue(byte[] data) {
        this.data = data.clone();
    }

    public String formatted() {
        return new String(data, java.nio.charset.StandardCharsets.US_ASCII);
    }
}

package com.assaabloy.seos.access.domain;

/** What the applet recorded of its last authentication, as stored. */
public class AuthenticationInfo {
    private final byte[] data;

    public AuthenticationInfo(byte[] data) {
        this.data = data.clone();
    }

    public byte[] data() {
        return data.clone();
    }
}

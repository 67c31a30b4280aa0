package com.assaabloy.seos.access.domain;

/** The endpoint parameters object of the Seos root, as stored. */
public class EndpointParameters {
    private final byte[] data;

    public EndpointParameters(byte[] data) {
        this.data = data.clone();
    }

    public byte[] data() {
        return data.clone();
    }
}

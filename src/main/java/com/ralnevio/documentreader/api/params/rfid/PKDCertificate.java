package com.ralnevio.documentreader.api.params.rfid;

/**
 * A certificate for chip authentication: its bytes, resource type and private key.
 */
public class PKDCertificate {
    public final byte[] binaryData;
    public final int resourceType;
    public final byte[] privateKey;

    public PKDCertificate(byte[] binaryData, int resourceType, byte[] privateKey) {
        this.binaryData = binaryData;
        this.resourceType = resourceType;
        this.privateKey = privateKey;
    }
}

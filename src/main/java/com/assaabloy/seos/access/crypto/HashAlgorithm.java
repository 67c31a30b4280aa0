package com.assaabloy.seos.access.crypto;

/** The hash or MAC that keys are derived and sessions are authenticated with. */
public enum HashAlgorithm {
    SHA_1(64, (byte) 0x06),
    SHA_256(64, (byte) 0x07),
    CMAC_AES(16, (byte) 0x09);

    private final int blockSize;
    /** Identifier byte in a Seos algorithm-info object (tag CD), after the cipher's. */
    private final byte algorithmId;

    HashAlgorithm(int blockSize, byte algorithmId) {
        this.blockSize = blockSize;
        this.algorithmId = algorithmId;
    }

    public byte algorithmId() {
        return algorithmId;
    }

    public int blockSize() {
        return blockSize;
    }
}

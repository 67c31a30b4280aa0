package com.assaabloy.seos.access.crypto;

/** The hash or MAC that keys are derived and sessions are authenticated with. */
public enum HashAlgorithm {
    SHA_1(64),
    SHA_256(64),
    CMAC_AES(16);

    private final int blockSize;

    HashAlgorithm(int blockSize) {
        this.blockSize = blockSize;
    }

    public int blockSize() {
        return blockSize;
    }
}

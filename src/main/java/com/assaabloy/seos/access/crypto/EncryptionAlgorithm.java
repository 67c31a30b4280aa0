package com.assaabloy.seos.access.crypto;

/** The block ciphers of Seos keysets, with their identifier byte in Seos objects. */
public enum EncryptionAlgorithm {
    TRIPLE_DES_2K((byte) 0x02, 8, 16, "DESede", "DESede/CBC/NoPadding"),
    AES_128((byte) 0x09, 16, 16, "AES", "AES/CBC/NoPadding");

    private final byte algorithmId;
    private final int blockSize;
    private final int keySize;
    private final String algorithmName;
    private final String algorithmTransformation;

    EncryptionAlgorithm(byte algorithmId, int blockSize, int keySize, String algorithmName, String algorithmTransformation) {
        this.algorithmId = algorithmId;
        this.blockSize = blockSize;
        this.keySize = keySize;
        this.algorithmName = algorithmName;
        this.algorithmTransformation = algorithmTransformation;
    }

    public byte algorithmId() {
        return algorithmId;
    }

    public int blockSize() {
        return blockSize;
    }

    public int keySize() {
        return keySize;
    }

    /** Size of a keyset's keys and closing block: two keys and one block. */
    public int keyObjectSize() {
        return 2 * keySize + blockSize;
    }

    /** The same with the two static KEKs before the keys. */
    public int keyObjectSizeWithStaticKek() {
        return 4 * keySize + blockSize;
    }

    /** JCA name of the key algorithm. */
    public String algorithmName() {
        return algorithmName;
    }

    /** JCA transformation: CBC without padding (callers pad themselves). */
    public String algorithmTransformation() {
        return algorithmTransformation;
    }
}

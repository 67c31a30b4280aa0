package app.ble.session;

/** The outcome of a key agreement that a KeyAgreementContext keeps: the two public keys that took part. */
public final class KeyPairResult {
    private final byte[] selfPublicKey;
    private final byte[] otherPublicKey;

    public KeyPairResult(byte[] selfPublicKey, byte[] otherPublicKey) {
        this.selfPublicKey = selfPublicKey.clone();
        this.otherPublicKey = otherPublicKey.clone();
    }

    public byte[] selfPublicKey() {
        return selfPublicKey.clone();
    }

    public byte[] otherPublicKey() {
        return otherPublicKey.clone();
    }
}

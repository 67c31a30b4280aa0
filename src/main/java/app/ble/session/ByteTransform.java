package app.ble.session;

/** Key agreement: the shared secret with a peer's encoded public key. */
public interface ByteTransform {
    byte[] computeSharedSecret(byte[] peerPublicKey);
}

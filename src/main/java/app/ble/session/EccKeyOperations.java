package app.ble.session;

/**
 * Single operation that maps input bytes to output bytes: the ECDH shared secret with a peer's encoded public key.
 */
public interface EccKeyOperations {
    byte[] computeSharedSecret(byte[] data);
}

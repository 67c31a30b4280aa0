package app.ble.session;

/**
 * Single operation that maps input bytes to output bytes.
 */
public interface EccKeyOperations {
    byte[] apply(byte[] data);
}

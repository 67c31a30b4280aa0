package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;

/**
 * Gives the handle a key made from given bytes is kept under. The default instance keeps each key
 * as it is.
 */
public interface KeyHandleFactory {
    KeyHandleFactory defaultInstance = new KeyHandleFactory() {
        @Override
        public KeyHandle createKeyPair(EncryptionAlgorithm algorithm, byte[] keyBytes) {
            return KeyHandle.PLAIN;
        }

        @Override
        public KeyHandle parseKey(byte[] keyBytes) {
            return KeyHandle.PLAIN;
        }
    };

    /** The handle for a symmetric key of the algorithm made from the bytes. */
    KeyHandle createKeyPair(EncryptionAlgorithm algorithm, byte[] keyBytes);

    /** The handle for a private key made from the bytes. */
    KeyHandle parseKey(byte[] keyBytes);

    interface KeyHandle {
        KeyHandle PLAIN = key -> key;

        /** The key to use in place of the given one. */
        Object wrap(Object key);
    }
}

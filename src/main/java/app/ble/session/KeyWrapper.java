/*
 * Defines wrapping and unwrapping of raw key bytes, with an optional record hook. NONE supplies a
 * PassThrough that returns each input array unchanged.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;

import java.util.List;

public interface KeyWrapper {
    /**
     * The default ignores the chain, so implementers need not override it.
     */
    default void record(List<byte[]> wrappingKeyChain) {
        // do nothing
    };

    byte[] wrap(byte[] key);
    byte[] wrap(EncryptionAlgorithm encryptionAlgorithm, byte[] key);
    byte[] unwrap(byte[] key);

    KeyWrapper NONE = new KeyWrapper.PassThrough();

    /**
     * Each method returns the same array reference, so the caller and callee share it.
     */
    final class PassThrough implements KeyWrapper {
        @Override
        public byte[] wrap(byte[] key) {
            return key;
        }

        @Override
        public byte[] wrap(EncryptionAlgorithm encryptionAlgorithm, byte[] key) {
            return key;
        }

        @Override
        public byte[] unwrap(byte[] key) {
            return key;
        }
    }
}

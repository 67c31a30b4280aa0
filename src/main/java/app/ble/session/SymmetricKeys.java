package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;

/** Makes the key object of a keyset's key bytes. */
public final class SymmetricKeys {
    private SymmetricKeys() {
    }

    /** The deriver's key of the algorithm for the bytes, kept under the handle the factory gives it. */
    public static SymmetricKey deriveKey(KeyDeriver deriver, KeyHandleFactory keyFactory, EncryptionAlgorithm algorithm, byte[] keyBytes) {
        return (SymmetricKey) keyFactory.createKeyPair(algorithm, keyBytes).wrap(deriver.createSymmetricKey(algorithm, keyBytes));
    }
}

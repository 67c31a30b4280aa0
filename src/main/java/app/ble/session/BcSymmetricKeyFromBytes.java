/*
 * An AES-128 Bouncy Castle key built from raw bytes. It keeps its own copy of those bytes and
 * returns a fresh copy from getBytes.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;

import org.bouncycastle.crypto.params.KeyParameter;

public class BcSymmetricKeyFromBytes extends SymmetricKeyBc {

    private final byte[] keyBytes;

    public BcSymmetricKeyFromBytes(byte[] keyBytes) {
        super(EncryptionAlgorithm.AES_128, new KeyParameter(keyBytes));
        this.keyBytes = keyBytes.clone();
    }

    @Override
    public byte[] getBytes() {
        return keyBytes.clone();
    }
}

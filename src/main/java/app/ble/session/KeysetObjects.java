package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.AuthenticationKeysetFlags;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.AccessAdf;

/**
 * The applet's stand-by ADF: what a session falls back to when no stored credential matches, so
 * that a reader sees the same answers whether or not a credential was found. Its keys come from
 * the applet's own key.
 */
public final class KeysetObjects extends AccessAdf {
    private final KeyDeriver deriver;
    private final SymmetricKey key;

    public KeysetObjects(KeyDeriver deriver, SymmetricKey key) {
        super(SeosAccessApplication.derivePlain(deriver));
        this.deriver = deriver;
        this.key = key;
    }

    /** A stand-by authentication keyset (contact and contactless, counter 0) whose keys the applet key derives from the key number. */
    public AuthenticationKeyset createAuthenticationKeyset(KeyNumber keyNumber) {
        byte[] flags = {0x06, 0x00, 0x00};
        return new AuthenticationKeyset(keyNumber, AuthenticationKeysetFlags.fromKeysetData(flags), EncryptionAlgorithm.AES_128,
                key.cmac(new byte[]{(byte) keyNumber.keyRef(), 0x01}), key.cmac(new byte[]{(byte) keyNumber.keyRef(), 0x02}),
                ValueHolder.empty(), ValueHolder.empty(), new byte[0], deriver, KeyHandleFactory.defaultInstance);
    }
}

package app.ble.session;

import com.assaabloy.seos.access.crypto.SymmetricKey;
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
}

package app.ble.session;

import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.SeosTag;

/** Fixed parameters of the applet. The hidden second applet AID is not restored: it decodes to no bytes. */
public final class ParamFactory {
    /** The tag an ADF keeps as its third object: the diversifier. */
    public static final SeosTag DEFAULT_TAG = Diversifier.DIVERSIFIER_TAG;
    public static final byte[] EMPTY_BYTES = SecretBytesProvider.EMPTY_BYTES;

    private ParamFactory() {
    }

    public static byte[] decodeSecretBytes() {
        return EMPTY_BYTES.clone();
    }
}

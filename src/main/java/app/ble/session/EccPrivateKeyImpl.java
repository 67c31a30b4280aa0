/*
 * Holds private key bytes behind defensive copies and serves only as storage, since signing and
 * key derivation both throw UnsupportedOperationException.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EcdsaSignature;
import com.assaabloy.seos.access.crypto.SymmetricKey;

import java.util.Map;

import static app.ble.session.FourthKeySource.fourthKey;
import static app.ble.session.SecondKeySource.secondKey;
import static app.ble.session.StringDecoder.decodeWith;
import static app.ble.session.ThirdKeySource.thirdKey;

public class EccPrivateKeyImpl implements EccPrivateKey {
    private final byte[] bytes;

    /**
     * Clones the input so that later changes by the caller don't alter the stored key; a null
     * array throws NullPointerException.
     */
    public EccPrivateKeyImpl(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    @Override
    public byte[] getBytes() {
        // Returns a fresh copy on each call so callers cannot modify the held bytes.
        return bytes.clone();
    }

    @Override
    public EcdsaSignature sign(byte[] message) {
        throw new UnsupportedOperationException(
                decodeWith(
                        "",
                        (char) (secondKey() ^ 0xc711b781),
                        (char) (thirdKey() ^ 0xe70f8798),
                        (char) (secondKey() ^ 0xc711b704)));
    }

    @Override
    public Map<Byte, SymmetricKey> deriveKeys(byte[] ephemeralX5C, byte[] externalX5C, byte... keyIds) {
        throw new UnsupportedOperationException(
                decodeWith(
                        "",
                        (char) (fourthKey() ^ 0x7419dbdc),
                        (char) (fourthKey() ^ 0x7419db77),
                        (char) (secondKey() ^ 0xc711b705)));
    }
}

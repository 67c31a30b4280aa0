/*
 * Holds two symmetric keys for a secure channel. mKey, with a fixed IV and padding flag, encrypts
 * and decrypts payloads, while sessionKey only computes CMACs.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.internal.util.ArrayUtils;

public abstract class SecureChannelBase implements SecureChannel {

    private final SymmetricKey mKey;

    private final SymmetricKey sessionKey;

    private final boolean mPadded;

    private final byte[] mIv;

    public SecureChannelBase(SymmetricKey key, SymmetricKey sessionKey, boolean padded, byte[] iv) {
        this.mKey = key;
        this.sessionKey = sessionKey;
        this.mPadded = padded;
        this.mIv = ArrayUtils.copy(iv);
    }

    public SymmetricKey getKey() {
        return mKey;
    }
    @Override
    public byte[] encryptData(byte[] data) {
        // encryptData and unwrapResponse share mKey, mIv and mPadded, so data encrypted here
        // decrypts through unwrapResponse with the same settings.
        return mKey.encrypt(data, mIv, mPadded);
    }

    @Override
    public byte[] unwrapResponse(byte[] resp) {
        return mKey.decrypt(resp, mIv, mPadded);
    }

    /**
     * Uses sessionKey rather than mKey, so the MAC and the payload encryption come from different
     * keys.
     */
    public byte[] computeCmac(byte[] data) {
        return sessionKey.cmac(data);
    }

    public SymmetricKey getSessionKey() {
        return sessionKey;
    }
}

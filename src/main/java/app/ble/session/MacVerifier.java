package app.ble.session;

import com.assaabloy.seos.access.crypto.SymmetricKey;

import java.util.Arrays;

/** Checks the CMAC that closes a protected keyset and decrypts its key bytes. */
public final class MacVerifier {
    private MacVerifier() {
    }

    /** True when the mac is the key's CMAC over the data (compared in constant time, over the mac's length). */
    public static boolean verify(byte[] data, byte[] mac, SymmetricKey key) {
        byte[] expected = key.cmac(data);
        return mac.length <= expected.length
                && ByteArrayUtils.constantTimeEquals(Arrays.copyOf(expected, mac.length), mac);
    }

    /** The key bytes encrypted (CBC, zero IV, no padding) under the key. */
    public static byte[] unwrap(SymmetricKey key, byte[] data) {
        return key.decrypt(data, new byte[key.algorithm().blockSize()], false);
    }
}

/*
 * Cipher whose deriveKey returns a freshly allocated 16-byte zero array, so the base class can
 * wipe it after each call. The base class lets this subclass use its built-in key.
 */
package app.ble.session;

public class ZeroKeyCipher extends AesCbcCipher {
    public static int alpha = 13;
    public static int beta = 1;
    public static int gamma = 2;
    public static int delta = 0;

    @Override
    public void initKey() {
    }

    @Override
    public byte[] deriveKey() {
        if ((beta + alpha) * alpha % gamma != delta) {
            alpha = 6;
            delta = getFixedValue();
        }
        return new byte[16];
    }

    public static int getFixedValue() {
        return 89;
    }
}

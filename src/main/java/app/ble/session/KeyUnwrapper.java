package app.ble.session;

import com.assaabloy.seos.access.crypto.KeyUtilsExported;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;

public final class KeyUnwrapper {
  private KeyUnwrapper() {
  }

  /**
   * SymmetricKeyBc keys go through KeyUtilsExported. Any other key is used as a CipherSymmetricKey, and
   * one is built from its algorithm and bytes when needed.
   */
  public static byte[] unwrap(SymmetricKey key, final byte[] data) {
    if (key instanceof SymmetricKeyBc) {
      return KeyUtilsExported.unprotectBcKey((SymmetricKeyBc) key, data);
    } else {
      return ((key instanceof CipherSymmetricKey) ? (CipherSymmetricKey) key : new CipherSymmetricKey(key.algorithm(), key.getBytes())).decryptCts(data);
    }
  }

  /**
   * True only when the given MAC equals the CMAC of the message under the key.
   */
  public static boolean verifyMac(byte[] message, final byte[] mac, final SymmetricKey key) {
    byte[] calculatedMac = key.cmac(message);
    return ByteArrayUtils.bytesEqual(mac, calculatedMac);
  }
}

/*
 * Helpers for session cryptography: they cut a value to an 8-byte MAC, compare two MACs, and write
 * a key integer as a fixed 32-byte unsigned array.
 */
package app.ble.session;

import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import org.bouncycastle.util.BigIntegers;

public final class CryptoUtils {

  private static final int KEY_BYTES = 32;
  public static final int MAC_LENGTH = 8;

  private CryptoUtils() {
  }

  public static byte[] truncateToEightBytes(byte[] value) {
    // Arrays.copyOf pads with zero bytes, so a 5-byte input returns 5 bytes followed by 3 zeros; a
    // null input returns null.
    return value != null ? Arrays.copyOf(value, MAC_LENGTH) : null;
  }

  public static void verifyMac(byte[] calculated, byte[] provided) {
    // MessageDigest.isEqual takes the same time wherever the first differing byte is; a mismatch
    // throws with both values in hex.
    if (!MessageDigest.isEqual(calculated, provided)) {
      throw new SeosException("Invalid MAC, expected: " + HexUtils.toHex(provided) + ", calculated: " + HexUtils.toHex(calculated));
    }
  }

  public static byte[] toFixedBytes(BigInteger key) {
    // Short values are left-padded with zeros up to 32 bytes, and no sign byte is added.
    return BigIntegers.asUnsignedByteArray(KEY_BYTES, key);
  }

}

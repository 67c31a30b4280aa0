/*
 * Derives a counter-bound cryptogram prefix and key data by running the MAC key's CMAC repeatedly
 * over the counter and a round index. SessionCryptogram.verifyCryptogram compares the prefix with
 * the card's reply.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.ByteUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Arrays;

/**
 * Calculates session keys from a key pair and a counter.
 */
public class SessionKeyDerivation {

  private static final byte [] DERIVATION_CONSTANT = HexUtils.
      toBytes("000000000000000000 02 00");
  private static final int STREAM_SIZE = 22;

  private SessionKeyDerivation() {
  }

  public static DerivedKeys deriveKeys(SymmetricKeyPair keys, short counter) {
    FluentOutputStream out = new FluentOutputStream();
    byte i = 1;
    // Each round MACs the counter, the derivation constant, the value 176 and the round index i,
    // which starts at 1. The output is appended until at least 22 bytes exist. With a 16-byte CMAC
    // this takes two rounds, reaching 16 and then 32 bytes, and the surplus is dropped.
    while (out.size() < STREAM_SIZE) {
      byte[] opaque = new FluentOutputStream()
          .write(ByteUtils.shortToByteArray(counter))
          .write(DERIVATION_CONSTANT)
          .write(ByteUtils.shortToByteArray((short) 176))
          .write(i)
          .toByteArray();
      out.write(keys.macKey().cmac(opaque));
      i++;
    }

    byte [] keyStream = out.toByteArray();
    // Stream bytes 0 to 5 follow the counter in the prefix, and bytes 6 to 21 form keyData, so the
    // two never overlap.
    byte [] prefix = new FluentOutputStream()
        .write(ByteUtils.shortToByteArray(counter))
        .write(Arrays.copyOfRange(keyStream, 0, 6))
        .toByteArray();

    byte [] keyData = Arrays.copyOfRange(keyStream, 6, 22);

    return new DerivedKeys(prefix, keyData);
  }

  public static class DerivedKeys {

    private final byte[] prefix;
    private final byte[] keyData;

    public DerivedKeys(byte[] prefix, byte[] keyData) {
      this.prefix = ArrayUtils.copy(prefix);
      this.keyData = ArrayUtils.copy(keyData);
    }

    public byte[] getPrefix() {
      return ArrayUtils.copy(prefix);
    }

    public byte[] getKeyData() {
      return ArrayUtils.copy(keyData);
    }
  }
}

/*
 * Holds the four nonces produced during authentication. The constructor rejects any that is null
 * or empty, and arrays are copied on the way in and out, so the stored values cannot change.
 */
package app.ble.session;

import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

public class SessionNonces {

  private final byte[] randomIfd;
  private final byte[] randomIcc;
  private final byte[] extraNonce;
  private final byte[] extraNonce2;

  public SessionNonces(byte[] randomIfd, byte[] randomIcc, byte[] extraNonce, byte[] extraNonce2) {
    requireNonEmpty("randomIfd", randomIfd);
    requireNonEmpty("randomIcc", randomIcc);
    // The two extra nonces are checked with an empty name, so their error message begins with "
    // generated during authentication".
    requireNonEmpty("", extraNonce);
    requireNonEmpty("", extraNonce2);
    this.randomIfd = Arrays.copyOf(randomIfd, randomIfd.length);
    this.randomIcc = Arrays.copyOf(randomIcc, randomIcc.length);
    this.extraNonce = Arrays.copyOf(extraNonce, extraNonce.length);
    this.extraNonce2 = Arrays.copyOf(extraNonce2, extraNonce2.length);
  }

  /**
   * A null array and a zero-length array both fail, so a one-byte nonce is the smallest value
   * accepted.
   */
  private static void requireNonEmpty(String name, byte[] data) {
    if (data == null || data.length == 0) {
      throw new SeosException(name + " generated during authentication is empty");
    }
  }

  public byte[] getRandomIcc() {
    // Each getter returns a new copy, so changing the result leaves the stored nonce as it was.
    return Arrays.copyOf(randomIcc, randomIcc.length);
  }

  public byte[] getExtraNonce2() {
    return Arrays.copyOf(extraNonce2, extraNonce2.length);
  }

  public byte[] getExtraNonce() {
    return Arrays.copyOf(extraNonce, extraNonce.length);
  }

  public byte[] getRandomIfd() {
    return Arrays.copyOf(randomIfd, randomIfd.length);
  }

}

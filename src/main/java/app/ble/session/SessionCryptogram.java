/*
 * Builds and checks the cryptograms of a mutual authentication exchange: challenges that are
 * either random or fixed, a command that is encrypted and then MACed inside an authentication
 * template, and checks on the card's reply. decryptAuthResponse checks the trailing truncated CMAC
 * before it decrypts, and both verify methods build on it by comparing slices of the decrypted
 * plaintext. Every method is static and no mutable state is shared.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.InvalidCounterException;
import com.assaabloy.seos.access.util.SeosException;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Facade for creating session cryptograms
 */
public final class SessionCryptogram {

  public static final int BLOCK_HALF_LENGTH = 8;
  public static final int BLOCK_LENGTH = 16;

  private static final byte[] DEFAULT_ICC_CHALLENGE =
      HexUtils.toBytes("81828384858687888990919293949596");
  private static final byte[] DEFAULT_SHORT_CHALLENGE =
      HexUtils.toBytes("8181818181818181");

  private SessionCryptogram() {
  }

  public static byte[] generateChallenge(boolean dummy) {
    return fixedOrRandom(dummy, DEFAULT_ICC_CHALLENGE, BLOCK_LENGTH);
  }

  /**
   * When dummy is true, the fixed constant is returned through ArrayUtils.copy and length is
   * ignored; otherwise length bytes come from a new SecureRandom.
   */
  private static byte[] fixedOrRandom(boolean dummy, byte[] fixed, int length) {
    if(dummy) return ArrayUtils.copy(fixed);
    byte[] b = new byte[length];
    new SecureRandom().nextBytes(b);
    return b;
  }

  public static byte[] generateShortChallenge(boolean dummy) {
    return fixedOrRandom(dummy, DEFAULT_SHORT_CHALLENGE, BLOCK_HALF_LENGTH);
  }

  /**
   * Builds a mutual authentication command.
   */
  public static KeyData buildMutualAuthCommand(SymmetricKeyPair keyPair, byte[] challengeICC,
      byte[] challengeIFD, byte[] r) {
    byte[] input = new FluentOutputStream()
        .write(challengeICC)
        .write(challengeIFD)
        .write(r)
        .toByteArray();

    // The IV is sized to the algorithm's block size and zero-filled by Java, so the card must
    // decrypt with the same zero IV.
    byte[] iv = new byte[keyPair.encryptionAlgorithm().blockSize()];
    byte[] encrypted = keyPair.encryptionKey().encrypt(input, iv, false);
    // The MAC is taken over the ciphertext rather than the plaintext and cut to eight bytes, so
    // the template data is the ciphertext followed by eight MAC bytes.
    byte[] mac = CryptoUtils.truncateToEightBytes(keyPair.macKey().cmac(encrypted));

    byte[] data = new FluentOutputStream()
        .write(encrypted)
        .write(mac)
        .toByteArray();

    return new KeyData(KeyData.AUTH_TEMPLATE_TAG, data);
  }

  /**
   * Verifies and returns a mutual authentication response from the card.
   */
  public static byte[] verifyMutualAuthentication(byte[] response, SymmetricKeyPair keyPair,
      byte[] challengeIFD, byte[] challengeICC) {
    byte[] data = decryptAuthResponse(response, keyPair);

    // Bytes 0 to 7 of the plaintext must echo challengeIFD and bytes 8 to 15 must echo
    // challengeICC; for a 32-byte plaintext, bytes 16 to 31 are returned unchecked.
    byte[] r1ICC = Arrays.copyOfRange(data, 0, BLOCK_HALF_LENGTH);
    checkEqual(r1ICC, challengeIFD, "R.ICC");
    byte[] r2IFD = Arrays.copyOfRange(data, BLOCK_HALF_LENGTH, BLOCK_LENGTH);
    checkEqual(r2IFD, challengeICC, "R.IFD");

    return data;
  }

  /**
   * Verifies and returns a mutual authentication response from the card, checking the
   * counter-derived cryptogram.
   */
  public static byte[] decryptAuthResponseWithCounter(byte[] response, SymmetricKeyPair keyPair,
      short counter, byte[] r) {
    byte[] data = decryptAuthResponse(response, keyPair);

    byte[] expR1ICC = Arrays.copyOfRange(data, 0, BLOCK_HALF_LENGTH);
    verifyCryptogram(keyPair, expR1ICC, counter, "R.ICC");
    byte[] r2IFD = Arrays.copyOfRange(data, BLOCK_HALF_LENGTH, BLOCK_LENGTH);
    checkEqual(r2IFD, r, "R.IFD");

    return data;
  }

  public static byte[] decryptAuthResponse(byte[] response, SymmetricKeyPair keyPair) {
    KeyData authTemplate = KeyData.parse(response);
    if (!authTemplate.hasTag(KeyData.AUTH_TEMPLATE_TAG)) {
      throw new SeosException("Invalid response, expected response tag in the authentication template");
    }
    byte[] data = authTemplate.getData(KeyData.AUTH_TEMPLATE_TAG);

    // The last eight bytes are the card's MAC, checked against the truncated CMAC of everything
    // before them, so decryption only runs after the MAC passes. Data shorter than eight bytes
    // makes Arrays.copyOf throw NegativeArraySizeException.
    byte[] exptectedMAC = keyPair.macKey().cmac(Arrays.copyOf(data, data.length - BLOCK_HALF_LENGTH));
    byte[] cardMAC = Arrays.copyOfRange(data, data.length - BLOCK_HALF_LENGTH, data.length);
    CryptoUtils.verifyMac(CryptoUtils.truncateToEightBytes(exptectedMAC), cardMAC);

    byte[] iv = new byte[keyPair.encryptionAlgorithm().blockSize()];
    return keyPair.encryptionKey().decrypt(Arrays.copyOf(data, data.length - BLOCK_HALF_LENGTH), iv,
        false);
  }

  /**
   * The first eight bytes are compared with the prefix derived from expectedCounter. On a
   * mismatch, the first two bytes are read as a big-endian counter, for example 00 05 gives 5, and
   * the keys are derived again. If that prefix matches, the card used another counter and
   * InvalidCounterException reports it; otherwise validation fails.
   */
  public static void verifyCryptogram(SymmetricKeyPair keyPair, byte[] expectedCranchedKey,
      short expectedCounter, String data) {

    SessionKeyDerivation.DerivedKeys derivedKeys = SessionKeyDerivation.deriveKeys(keyPair, expectedCounter);
    if (!MessageDigest.isEqual(expectedCranchedKey, derivedKeys.getPrefix())) {
      ByteBuffer buffer = ByteBuffer.wrap(expectedCranchedKey);
      short receivedCounter = buffer.getShort();
      derivedKeys = SessionKeyDerivation.deriveKeys(keyPair, receivedCounter);
      if(MessageDigest.isEqual(expectedCranchedKey, derivedKeys.getPrefix())) {
        throw new InvalidCounterException(receivedCounter);
      }
      throw new SeosException("Cryptogram data validation failed: " + data);
    }
  }

  /**
   * MessageDigest.isEqual also returns false when the lengths differ, so a short slice fails
   * rather than partly matching.
   */
  private static void checkEqual(byte[] expected, byte[] actual, String data) {
    if (!MessageDigest.isEqual(expected, actual)) {
      throw new SeosException("Cryptogram data validation failed: " + data);
    }

  }
}

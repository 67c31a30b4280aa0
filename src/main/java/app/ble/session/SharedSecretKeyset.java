/*
 * Holds one shared-secret key for a keyset number, with its flags, algorithm and any trailing
 * bytes, and turns it into a SymmetricKey through the supplied deriver and factory. seosData
 * serializes flags, key and trailing bytes in that order. diversify builds a new keyset with only
 * the key bytes replaced. The nested Parser accepts keyset tags whose data marks a shared-secret
 * key; when a key pair is held it checks the MAC and unwraps the payload, otherwise it takes the
 * payload as the key, and it rejects key lengths outside 16 to 64 bytes.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.KeysetFlags;
import com.assaabloy.seos.access.domain.Parsable;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.SharedSecretKeysetFlags;
import com.assaabloy.seos.access.domain.SymmetricKeysetObject;

import java.util.Collections;
import java.util.List;

public final class SharedSecretKeyset extends SymmetricKeysetObject<SharedSecretKeysetFlags>
    implements LegacyKeysetObject<SharedSecretKeyset> {
  /**
   * Inclusive length bounds, enforced only by Parser; the constructor accepts any length.
   */
  private static final int MIN_KEY_LENGTH = 16;
  private static final int MAX_KEY_LENGTH = 64;

  private final EncryptionAlgorithm algorithm;
  /**
   * Stored by reference; getKeyBytes hands out this same array.
   */
  private final byte[] keyBytes;
  /**
   * Written after the key in seosData and carried unchanged through diversify.
   */
  private final byte[] extraBytes;
  private final KeyDeriver keyDeriver;
  private final KeyHandleFactory keyFactory;

  public SharedSecretKeyset(
      KeyNumber keyNo,
      SharedSecretKeysetFlags flags,
      EncryptionAlgorithm algorithm,
      byte[] key,
      byte[] extraBytes,
      KeyDeriver keyDeriver,
      KeyHandleFactory keyFactory) {
    super(keyNo, flags);

    this.algorithm = algorithm;
    this.keyBytes = key;
    this.extraBytes = extraBytes;
    this.keyDeriver = keyDeriver;
    this.keyFactory = keyFactory;
  }

  @Override
  public List<SymmetricKey> keys(EncryptionAlgorithm algorithm) {
    // Derives a fresh key on each call; the argument is not used, the stored algorithm applies.
    return Collections.singletonList(toSymmetricKey());
  }

  @Override
  public byte[] seosData() {
    return ByteBuilder.create().writeBytes(getKeyFlags().encode()).writeBytes(keyBytes)
        .writeBytes(extraBytes).toByteArray();
  }

  @Override
  public SharedSecretKeyset diversify(KeyDiversifier keyDiversifier) {
    // Returns a new object and leaves this one unchanged; everything except the key bytes is
    // reused.
    return new SharedSecretKeyset(
        getKeyNumber(),
        getKeyFlags(),
        algorithm,
        keyDiversifier.diversifyKey(keyBytes),
        extraBytes,
        keyDeriver,
        keyFactory);
  }

  public SymmetricKey toSymmetricKey() {
    return SymmetricKeys.deriveKey(keyDeriver, keyFactory, algorithm, keyBytes);
  }

  @Override
  public List<byte[]> getKeyBytes() {
    return Collections.singletonList(keyBytes);
  }

  public static final class Parser implements Parsable<SharedSecretKeyset> {

    /**
     * When present, payloads are MAC-checked with its MAC key and unwrapped with its encryption
     * key.
     */
    private final ValueHolder<SymmetricKeyPair> keyPairHolder;
    private final KeyDeriver keyDeriver;
    private final KeyHandleFactory keyFactory;

    public Parser(ValueHolder<SymmetricKeyPair> kh,
        KeyDeriver keyDeriver,
        KeyHandleFactory keyFactory) {
      keyPairHolder = kh;
      this.keyDeriver = keyDeriver;
      this.keyFactory = keyFactory;
    }

    @Override
    public boolean canParse(SeosTag tag, SeosTag mappings, byte[] data) {
      // Both the tag and the key type read from the data must match.
      return KeyNumber.isKeysetTag(tag)
          && KeysetFlags.KeyType.SHARED_SECRET == KeysetFlags.getKeyType(data);
    }

    @Override
    public SharedSecretKeyset parse(SeosTag tag, SeosTag mappings, byte[] data) {
      KeysetParser.ParsedKeyset pkt =
          KeysetParser.parseKeyset(tag, data, SharedSecretKeysetFlags::fromKeysetData);
      byte[] keyBytes;
      if (keyPairHolder.isPresent()) {

        // The MAC is checked before unwrapping, so altered data is rejected without being
        // decrypted.
        if (!pkt.verifyMac(keyPairHolder.get().macKey()))
          throw ApduErrors.securityStatusNotSatisfied(StringDecoder.decodeWith("",
              (char) (CharMask7419.value() ^ 0x7419dbb5),
              (char) (CharMaskC711.value() ^ 0xc711b707)));

        keyBytes = MacVerifier.unwrap(keyPairHolder.get().encryptionKey(), pkt.payload);
      } else keyBytes = pkt.payload;

      // For example, 15 or 65 bytes fail and 16 or 64 pass; the message appends the actual length.
      if (keyBytes.length < MIN_KEY_LENGTH || keyBytes.length > MAX_KEY_LENGTH) {
        throw ApduErrors.wrongData(StringDecoder.decodeText("",
            (char) (CharMask7419.value() ^ 0x7419db8f),
            (char) (CharMask9C93.value() ^ 0x9c93e0b4),
            (char) (CharMaskC711.value() ^ 0xc711b700)) + keyBytes.length);
      }

      // The flags are cast to the shared-secret type, and the keyset tail becomes the extra bytes.
      return new SharedSecretKeyset(
          pkt.keyNumber,
          (SharedSecretKeysetFlags) pkt.flags,
          pkt.algorithm,
          keyBytes,
          pkt.tail,
          keyDeriver,
          keyFactory);
    }
  }
}

/*
 * Declares a key-agreement session context. establish takes a key deriver, the mobile and reader
 * keysets, key access, MAC and origin flags, both IVs and both challenges. encrypt, decrypt,
 * decryptResponse and wrap then handle protected data. Keys, key pairs, the nonce and key access
 * are held in ValueHolder slots that the setters fill.
 */
package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.EccKeyPair;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;

public interface KeyAgreementContext {
  boolean establish(KeyDeriver foundDeriver, AuthenticationKeyset mobileKeyset, AuthenticationKeyset readerKeyset,
                    KeyAccess keyAccess, boolean skipMac, boolean isFromReaderAccess, byte[] sendIV,
                    byte[] readIV, byte[] readerChallenge, byte[] mobileChallenge);

  byte[] encrypt(byte[] encryptedData);

  byte[] decrypt(byte[] encryptedData);

  /**
   * Key access and the two KEKs arrive wrapped in ValueHolder, while the encryption and MAC keys
   * are passed directly.
   */
  void storeKeys(ValueHolder<KeyAccess> keyAccess, SymmetricKey encryptionKey, SymmetricKey macKey,
                 ValueHolder<SymmetricKey> kek1, ValueHolder<SymmetricKey> kek2, byte[] sequenceCounter);

  byte[] decryptResponse(byte[] key, StatusWord sw);

  boolean isAuthenticated();

  boolean hasKey(KeyNumber algorithm);

  ValueHolder<KeyPairResult> getKeyPairResult();

  ValueHolder<EccKeyPair> getEccKeyPair();

  ValueHolder<SymmetricKeyPair> getSymmetricKeyPair();

  void setNonce(byte[] readerChallenge);

  ValueHolder<byte[]> getNonce();

  ValueHolder<KeyAccess> getKeyAccess();

  void setKey(KeyNumber algorithm, boolean append, byte[] value);

  void setKeyPairResult(ValueHolder<KeyPairResult> keyPairResult);

  /**
   * reset, isEstablished, isReady, isAuthenticated and isSecure are separate members; this
   * interface itself defines no relation between them.
   */
  void reset();

  boolean isEstablished();

  void setEccKey(KeyNumber algorithm, boolean append, EccKeyPair value);

  boolean isReady();

  void setEccKeyData(KeyNumber algorithm, boolean append, EccKeyPair value, byte[] type);

  void update(byte firstData, byte data);

  byte[] wrap(ApduBytes apduBytes, byte[] outputCmd);

  boolean isSecure();
}

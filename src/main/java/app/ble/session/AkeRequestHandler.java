/*
 * Runs one step of a key exchange, choosing the step by which labels are in the constructor's
 * KeyData and passing state between steps through the KeyAgreementContext returned by
 * request.getHandler(). An empty label A makes a new key pair, stores it in the context and
 * returns its public point under label B. Label A with data needs that stored key pair: it derives
 * a key, encrypts a session key input with it and stores the label A data as the secret. Label B
 * needs both the key pair and the secret: it derives the session keys, returns them as TLVs and
 * stores the session.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EccKeyPair;
import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.AkeKeysetObject;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.util.SeosConstants;

import java.util.Map;

/**
 * Handles AKE (Authenticated Key Exchange) requests. Depending on the labels present in the key data,
 * it generates an ephemeral key pair, encrypts the key input with a derived key, or completes the
 * key exchange.
 */
public final class AkeRequestHandler implements AkeHandler {

  /**
   * Tag of the first key TLV. Later keys and the session id take the next tags in turn, so with
   * keys 5 and 7 both present the tags run from 128 to 132, and with neither they run from 128 to
   * 130.
   */
  private static final int FIRST_KEY_ID = 128;
  /**
   * Tag of the TLV that wraps the key TLVs inside the outer KEY_TAG TLV.
   */
  private static final int TLV_TAG_ENVELOPE = 224;

  private final KeyNumber keyNumber;
  private final boolean preferSecond;
  private final KeyData keyData;
  private final boolean strict;

  public AkeRequestHandler(
      KeyNumber keyNumber,
      boolean preferSecond,
      KeyData keyData,
      boolean strict) {
    this.keyNumber = keyNumber;
    this.preferSecond = preferSecond;
    this.keyData = keyData;
    this.strict = strict;
  }

  @Override
  public AkeResponse handle(AkeRequest request) {
    // Label A is checked before label B, so data that carries both labels is handled as a label A
    // request.
    if (keyData.contains(AkeHandler2.LABEL_A)) {
      byte[] labelA = keyData.get(AkeHandler2.LABEL_A);
      if (labelA.length == 0) {
        return createEphemeralResponse(request);
      }
      return encryptResponse(request);
    }
    if (keyData.contains(AkeHandler2.LABEL_B)) {
      return processKeyExchange(request);
    }
    // Data with neither label is rejected with a wrong-data error.
    throw ApduErrors.wrongData(StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419dbaa), (char) (CharKeyA.thirdKey() ^ 0xe70f872e)));
  }

  /**
   * Generates and stores an ephemeral key pair when label A is present but empty.
   */
  private AkeResponse createEphemeralResponse(AkeRequest request) {
    CardAdapter adapter = request.getCardAdapter();
    EccKeyPair keyPair = adapter.generateKeyPair();
    KeyAgreementContext context = request.getHandler();
    context.storeKeyPair(keyNumber, preferSecond, keyPair);
    KeyData labelBData = new KeyData(AkeHandler2.LABEL_B, keyPair.getPublicKey().uncompressedPoint());
    return new DataResponse(labelBData.encode());
  }

  /**
   * Completes the key exchange using the stored key pair and secret.
   */
  private AkeResponse processKeyExchange(AkeRequest request) {
    KeyAgreementContext context = request.getHandler();
    ValueHolder<EccKeyPair> keyPairHolder = context.getKeyPairHolder();
    ValueHolder secretHolder = context.getSecretHolder();
    // This step needs a key pair stored by createEphemeralResponse and a secret stored by
    // encryptResponse. If either is missing, the request fails with conditions-not-satisfied.
    if (!keyPairHolder.isPresent() || !secretHolder.isPresent()) {
      throw ApduErrors.conditionsNotSatisfied(StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419db92), (char) (CharKeyA.thirdKey() ^ 0xe70f8724)));
    }

    EccKeyPair keyPair = keyPairHolder.get();
    byte[] eskKey = (byte[]) secretHolder.get();

    AkeKeysetObject keysetObject = KeysetObjects.createAkeKeyset(request.getCardAdapter(), keyNumber);
    KeysetFactory.KeysetSelection keyId = KeysetFactory.selectKey(
        request, keyNumber, preferSecond, AccessApplication::akeKey, keysetObject);

    AkeKeysetObject akeKeysetObject = (AkeKeysetObject) keyId.keysetObject;

    // The label B value is ciphertext, and key 1 decrypts it below.
    byte[] transactionId = keyData.get(AkeHandler2.LABEL_B);
    SessionKeyUtil sessionKeyUtil = SessionKeyUtil.createSession(
        strict, keyId.keysetId, akeKeysetObject, new byte[0]);

    EccPrivateKey eccPrivateKey = PrivateKeyFactory.createPrivateKey(
        request.getCardAdapter(), request.getCardAdapter2().getCardId(), akeKeysetObject.privateKey());

    byte[] eskHash = AkeHandler2.hashOf(eskKey);
    byte[] kibPublicKey = AkeHandler2.encodePoint(keyPair.getPublicKey());
    byte[] sessionNonce = sessionKeyUtil.getNonce();
    byte[] nonceHash = AkeHandler2.hashOf(sessionNonce);

    // The first derivation combines the keyset private key with the secret over prefix, nonce hash
    // and secret hash, and asks for keys 1 and 2.
    byte[] deriveInputA = ByteArrayUtils.concat(AkeHandler2.KDF_PREFIX, nonceHash, eskHash);
    Map<Byte, SymmetricKey> sessionKeys = eccPrivateKey.deriveKeys(eskKey, deriveInputA, (byte) 0x1, (byte) 0x2);

    SymmetricKey decryptionKey = (SymmetricKey) sessionKeys.get((byte) 1);
    // The label B value is decrypted with an empty block as the second argument, and the result is
    // handed back to the same session.
    byte[] decryptedSessionKey = decryptionKey.decrypt(transactionId, ByteArrayUtils.emptyBlock(), true);
    sessionKeyUtil.applyDecrypted(decryptedSessionKey);

    // Falls back to the keyset's IFD root key if the session cannot provide a public key.
    byte[] ifdRootKey;
    boolean hasTransactionData;
    // hasTransactionData records which path set ifdRootKey and is passed on to storeSession.
    try {
      sessionKeyUtil.prepare();
      ifdRootKey = sessionKeyUtil.getPublicKeyBytes();
      hasTransactionData = true;
    } catch (Exception e) {
      ifdRootKey = keysetObject.ifdRootKey().uncompressedPoint();
      hasTransactionData = false;
    }

    // A CMAC of one zero byte under key 2 is appended to the second derivation input, which ties
    // the final keys to key 2.
    byte[] emptyCmac = sessionKeys.get((byte) 2).cmac(new byte[]{0});
    byte[] deriveInputB = ByteArrayUtils.concat(AkeHandler2.KDF_PREFIX, nonceHash, eskHash, kibPublicKey, emptyCmac);
    // The second derivation uses the stored key pair with ifdRootKey. AkeHandler2.keysetMode
    // chooses which keys come back, so keys 5 and 7 may be absent.
    Map<Byte, SymmetricKey> finalKeys = keyPair.deriveKeys(ifdRootKey, deriveInputB, AkeHandler2.keysetMode(akeKeysetObject));

    byte[] sessionIdInput = ByteArrayUtils.concat(AkeHandler2.KDF_PREFIX, nonceHash, eskHash, kibPublicKey, SeosConstants.getSeosRootOid());
    // The session id is a CMAC under key 6, the same key that is written as the second key TLV.
    byte[] sessionId = ((SymmetricKey) finalKeys.get((byte) 6)).cmac(sessionIdInput);

    SymmetricKey encryptionKey = (SymmetricKey) finalKeys.get((byte) 4);
    SymmetricKey macKey = (SymmetricKey) finalKeys.get((byte) 6);
    SymmetricKey key5 = (SymmetricKey) finalKeys.get((byte) 5);
    SymmetricKey key7 = (SymmetricKey) finalKeys.get((byte) 7);

    ByteBuilder keyTlvs = ByteBuilder.create();
    keyTlvs.writeTlv(FIRST_KEY_ID, encryptionKey.getBytes());
    keyTlvs.writeTlv(FIRST_KEY_ID + 1, macKey.getBytes());
    int tagIndex = FIRST_KEY_ID + 2;
    // Keys 5 and 7 are written only when present, and tagIndex advances with each one, so the
    // session id always takes the next free tag.
    if (key5 != null) {
      keyTlvs.writeTlv(tagIndex, key5.getBytes());
      tagIndex++;
    }
    if (key7 != null) {
      keyTlvs.writeTlv(tagIndex, key7.getBytes());
      tagIndex++;
    }
    keyTlvs.writeTlv(tagIndex, sessionId);

    // The response has the layout KEY_TAG { 224 { key TLVs, session id } }.
    byte[] encodedResponse = ByteBuilder.create()
        .writeNested(KeyData.KEY_TAG.tag(), ByteBuilder.create().writeNested(TLV_TAG_ENVELOPE, keyTlvs))
        .toByteArray();

    // The derived keys are stored as the session, with the optional keys wrapped, so that later
    // requests can use them.
    AkeHandler2.storeSession(
        request,
        keyId.keysetId,
        akeKeysetObject,
        preferSecond,
        hasTransactionData,
        encryptionKey,
        macKey,
        ValueHolder.optional(key5),
        ValueHolder.optional(key7),
        sessionId);

    // Keeps the session nonce and the root point that was used, so that later steps can read them
    // from the context.
    KeyMaterial keyMaterial = new KeyMaterial(sessionNonce, ifdRootKey);
    request.getHandler().setKeyMaterial(ValueHolder.of(keyMaterial));

    return new DataResponse(encodedResponse);
  }

  /**
   * Encrypts the key input with a derived symmetric key when label A carries data, and stores that
   * data as the secret for the following exchange.
   */
  private AkeResponse encryptResponse(AkeRequest request) {
    KeyAgreementContext context = request.getHandler();
    ValueHolder<EccKeyPair> optKeyPair = context.getKeyPairHolder();
    // Needs the key pair stored by the empty label A step, and fails with conditions-not-satisfied
    // without it.
    EccKeyPair keyPair = optKeyPair.orElseThrow(() ->
        ApduErrors.conditionsNotSatisfied(
            StringDecoder.decodeB("", (char) (CharCodeTable.firstKey() ^ 0x9c93e0ce), (char) (CharKeyC.fourthKey() ^ 0x7419db0a), (char) (CharKeyA.thirdKey() ^ 0xe70f8729))));

    byte[] labelAData = keyData.get(AkeHandler2.LABEL_A);
    byte[] labelAHash = AkeHandler2.hashOf(labelAData);
    byte[] publicKeyBytes = AkeHandler2.encodePoint(keyPair.getPublicKey());

    byte[] deriveInput = ByteArrayUtils.concat(AkeHandler2.KDF_PREFIX, publicKeyBytes, labelAHash);
    // Derives key 0 from the stored key pair with the label A data as the other input, over
    // prefix, own public point and label A hash.
    Map<Byte, SymmetricKey> derivedKeys = keyPair.deriveKeys(labelAData, deriveInput, (byte) 0);

    SymmetricKey encKey = (SymmetricKey) derivedKeys.get((byte) 0);
    AkeKeysetObject keysetObject = KeysetObjects.createAkeKeyset(request.getCardAdapter(), keyNumber);
    KeysetFactory.KeysetSelection keyId = KeysetFactory.selectKey(
        request, keyNumber, preferSecond, AccessApplication::akeKey, keysetObject);

    AkeKeysetObject akeKeysetObject = (AkeKeysetObject) keyId.keysetObject;

    // The key input of a new session is encrypted under key 0 with an empty block as the second
    // argument.
    byte[] encryptedInput = encKey.encrypt(
        SessionKeyUtil.createSession(strict, keyId.keysetId, akeKeysetObject, new byte[0]).getKeyInput(),
        ByteArrayUtils.emptyBlock(),
        true);

    // The label B step later reads this value back through getSecretHolder as its secret.
    context.storeSecret(labelAData);

    KeyData response = new KeyData(AkeHandler2.LABEL_B, encryptedInput);
    return new DataResponse(response.encode());
  }
}

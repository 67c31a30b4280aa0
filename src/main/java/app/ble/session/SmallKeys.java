package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.EccKeyPair;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;

import java.util.HashMap;
import java.util.Map;

/**
 * The key agreement state of one applet session: keys and key pairs the handlers store, and the
 * secure messaging channel once session keys are stored. reset() forgets the session keys.
 */
public class SmallKeys implements KeyAgreementContext {
    private final Map<KeyNumber, byte[]> keys = new HashMap<>();
    private final Map<KeyNumber, EccKeyPair> keyPairs = new HashMap<>();
    private ValueHolder<KeyAccess> keyAccess = ValueHolder.empty();
    private ValueHolder<KeyPairResult> keyPairResult = ValueHolder.empty();
    private ValueHolder<EccKeyPair> eccKeyPair = ValueHolder.empty();
    private ValueHolder<SymmetricKeyPair> symmetricKeyPair = ValueHolder.empty();
    private ValueHolder<byte[]> nonce = ValueHolder.empty();
    private SecureChannel channel;
    private boolean authenticated;

    @Override
    public boolean establish(KeyDeriver foundDeriver, AuthenticationKeyset mobileKeyset, AuthenticationKeyset readerKeyset,
                             KeyAccess keyAccess, boolean skipMac, boolean isFromReaderAccess, byte[] sendIV,
                             byte[] readIV, byte[] readerChallenge, byte[] mobileChallenge) {
        // Records the outcome the caller computed (whether the reader's cryptogram MAC matched);
        // the session keys themselves arrive through storeKeys.
        authenticated = skipMac;
        this.keyAccess = ValueHolder.of(keyAccess);
        setNonce(readerChallenge);
        return authenticated;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return secureChannel().encryptData(data);
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return secureChannel().unpadData(data);
    }

    @Override
    public void storeKeys(ValueHolder<KeyAccess> keyAccess, SymmetricKey encryptionKey, SymmetricKey macKey,
                          ValueHolder<SymmetricKey> kek1, ValueHolder<SymmetricKey> kek2, byte[] sequenceCounter) {
        this.keyAccess = keyAccess;
        this.symmetricKeyPair = ValueHolder.of(new SymmetricKeyPair(encryptionKey, macKey));
        this.channel = new SecureMessagingSession(EncryptionAlgorithm.AES_128, encryptionKey, macKey,
                kek1.orElse(null), kek2.orElse(null), sequenceCounter);
        this.authenticated = true;
    }

    @Override
    public byte[] decryptResponse(byte[] data, StatusWord sw) {
        return secureChannel().unwrapResponse(data);
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public boolean hasKey(KeyNumber keyNumber) {
        return keys.containsKey(keyNumber) || keyPairs.containsKey(keyNumber);
    }

    @Override
    public ValueHolder<KeyPairResult> getKeyPairResult() {
        return keyPairResult;
    }

    @Override
    public ValueHolder<EccKeyPair> getEccKeyPair() {
        return eccKeyPair;
    }

    @Override
    public ValueHolder<SymmetricKeyPair> getSymmetricKeyPair() {
        return symmetricKeyPair;
    }

    @Override
    public void setNonce(byte[] readerChallenge) {
        nonce = ValueHolder.ofNullable(readerChallenge);
    }

    @Override
    public ValueHolder<byte[]> getNonce() {
        return nonce;
    }

    @Override
    public ValueHolder<KeyAccess> getKeyAccess() {
        return keyAccess;
    }

    @Override
    public void setKey(KeyNumber keyNumber, boolean append, byte[] value) {
        if (append || !keys.containsKey(keyNumber)) {
            keys.put(keyNumber, value);
        }
    }

    @Override
    public void setKeyPairResult(ValueHolder<KeyPairResult> keyPairResult) {
        this.keyPairResult = keyPairResult;
    }

    @Override
    public void reset() {
        channel = null;
        authenticated = false;
        keyAccess = ValueHolder.empty();
        symmetricKeyPair = ValueHolder.empty();
        eccKeyPair = ValueHolder.empty();
        nonce = ValueHolder.empty();
    }

    @Override
    public boolean isEstablished() {
        return channel != null;
    }

    @Override
    public void setEccKey(KeyNumber keyNumber, boolean append, EccKeyPair value) {
        if (append || !keyPairs.containsKey(keyNumber)) {
            keyPairs.put(keyNumber, value);
        }
        eccKeyPair = ValueHolder.of(value);
    }

    @Override
    public boolean isReady() {
        return isEstablished() && authenticated;
    }

    @Override
    public void setEccKeyData(KeyNumber keyNumber, boolean append, EccKeyPair value, byte[] type) {
        setEccKey(keyNumber, append, value);
        setKey(keyNumber, append, type);
    }

    @Override
    public void update(byte first, byte second) {
        if (channel != null) {
            channel.setCounter(first, second);
        }
    }

    @Override
    public byte[] wrap(ApduBytes command, byte[] data) {
        return secureChannel().wrapCommand(new ApduCommand(command.getHeader(), null, ApduCommand.NO_LE), data, null).encode();
    }

    @Override
    public boolean isSecure() {
        return channel != null;
    }

    private SecureChannel secureChannel() {
        if (channel == null) {
            throw CryptoErrors.securityStatusNotSatisfied("");
        }
        return channel;
    }
}

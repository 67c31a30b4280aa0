package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Secure messaging session that MACs commands and responses using a running counter.
 */
public final  class SecureMessagingSession extends SecureChannelBase {
    private static final Logger LOG = LoggerFactory.getLogger(SecureMessagingSession.class);
    private static final int MAC_LENGTH = 8;
    private static final byte[] ZERO_BYTES = HexUtils.toBytes("000000");

    private final BlockCipherPadding padding = new ISO7816d4Padding();
    private State state = State.INITIALIZED;
    private final EncryptionAlgorithm algorithm;
    private boolean modified = false;
    private byte[] initialVector;
    private byte[] lastData;
    private SymmetricKeyPair keyPair;
    private byte[] altData;

    /**
     * Create new messaging session
     *
     * @param algorithm The algorithm to use.
     * @param key The encryption key.
     * @param sessionKey The MAC key used.
     * @param encryptionKey session Generated Enc Key
     * @param macKey        session Generated Mac Key
     * @param initialVector The initial counter value.
     */
    public SecureMessagingSession(EncryptionAlgorithm algorithm,
                                  SymmetricKey key,
                                  SymmetricKey sessionKey,
                                  SymmetricKey encryptionKey,
                                  SymmetricKey macKey,
                                  byte[] initialVector) {
        super(key, sessionKey, true, new byte[algorithm.blockSize()]);
        this.algorithm = algorithm;
        // Both arrays are copied because the counter is updated in place on lastData, and
        // initialVector must stay unchanged for reset to restore it.
        this.initialVector = ArrayUtils.copy(initialVector);
        this.lastData = ArrayUtils.copy(initialVector);

        // keyPair is set only when both keys are given; otherwise sendKekProtected does nothing.
        if (encryptionKey != null && macKey != null) {
            this.keyPair = new SymmetricKeyPair(encryptionKey, macKey);
        }

    }

    private SecureMessagingSession(EncryptionAlgorithm algorithm, SymmetricKey key, SymmetricKey sessionKey, byte[] initialVector) {
        this(algorithm, key, sessionKey, null, null, initialVector);
    }

    /**
     * Secure a command.
     *
     * @param header The APDU header with class and instruction bytes.
     * @param data The APDU data.
     * @param lastData The last data.
     * @return The MAC secured command.
     */
    private byte[] secureCommand(byte[] header, byte[] data, byte[] lastData) {
        // stepsRemaining reads the previous state, so it must run before state is updated. The
        // counter moves before the MAC is computed, so each MAC covers a new counter value.
        addToCounter(stepsRemaining(State.COMMAND), lastData);
        this.state = State.COMMAND;

        // Header and data are padded separately, each to a block boundary, unlike
        // secureCommandRaw, which pads the joined bytes once.
        final var macInput = new FluentOutputStream()
                .write(lastData)
                .write(padData2(header))
                .write(padData2(data))
                .toByteArray();
        return CryptoUtils.truncateToEightBytes(computeCmac(macInput));
    }

    private boolean hasKeyPair() {
        return keyPair != null;
    }

    private byte[] buildMacInput(SecureDataEntry payload, byte[] lastData) {
        final var header = new FluentOutputStream()
                .write(payload.getType().getCode())
                .writeLength(payload.getLength())
                .toByteArray();
        return secureCommandRaw(header, payload.getValue(), lastData);
    }

    private static void addToCounter(int steps, byte[] lastData) {
        // The last 8 bytes of lastData are read as a big-endian long, steps is added, and the
        // result is written back in place, so lastData must hold at least 8 bytes. Overflow wraps
        // as two's complement. Example: trailing bytes ...00 00 00 FF plus 1 become ...00 00 01
        // 00.
        int firstPos = lastData.length - MAC_LENGTH;
        int lastPos = lastData.length;

        long currentValue = bytesToLong(Arrays.copyOfRange(lastData, firstPos, lastPos));
        byte[] result = longToBytes(currentValue + steps);

        System.arraycopy(result, 0, lastData, firstPos, result.length);
    }

    /**
     * Secure a response.
     *
     * @param data The response APDU data.
     * @param lastData The last data.
     * @return The MAC secured response.
     */
    private byte[] secureResponse(byte[] data, byte[] lastData) {
        addToCounter(stepsRemaining(State.RESPONSE), lastData);
        this.state = State.RESPONSE;

        final var macInput = new FluentOutputStream()
                .write(lastData)
                .write(padData2(data))
                .toByteArray();
        return CryptoUtils.truncateToEightBytes(computeCmac(macInput));
    }

    private byte[] padData2(final byte[] data) {
        final var out = new ByteArrayOutputStream();
        out.write(data, 0, data.length);

        int padLen = algorithm.blockSize();
        // At least one padding byte is always added: 0x80 followed by zeros. Block-aligned input,
        // including empty input, gets a whole extra block. Example: with block size 16, 20 bytes
        // get 12 padding bytes and 32 bytes get 16.
        if (data.length % algorithm.blockSize() != 0) {
            padLen -= data.length % algorithm.blockSize();
        }
        byte[] padding2 = new byte[padLen];
        padding.addPadding(padding2, 0);
        out.write(padding2, 0, padLen);
        return out.toByteArray();
    }

    /**
     * Create a hash digest
     *
     * @param algorithm The hash algorithm to use
     * @return the digest
     */
    public static Digest createDigest(HashAlgorithm algorithm) {
        switch (algorithm) {
            case SHA_1:
                return new SHA1Digest();
            case SHA_256:
                return new SHA256Digest();
            default:
                // Any hash algorithm other than SHA-1 and SHA-256 is rejected.
                throw new SeosException("Hash algorithm not supported: " + algorithm);
        }
    }

    public static long bytesToLong(byte[] bytes) {
        // ByteBuffer is big-endian by default. This reads the first 8 bytes and throws
        // BufferUnderflowException if there are fewer.
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return buffer.getLong();
    }

    public static SecureMessagingSession create(EncryptionAlgorithm encryptionAlgorithm,
                                                HashAlgorithm hashAlgorithm,
                                                SessionNonces sessionNonces) {

        final KeyDerivationResult kdfResult = deriveKeys(encryptionAlgorithm, hashAlgorithm, sessionNonces);

        final var rndICC = sessionNonces.getRandomIcc();
        final var rndIFD = sessionNonces.getRandomIfd();
        final var msgCounter = combineHalves(rndIFD, rndICC, encryptionAlgorithm.blockSize());
        return new SecureMessagingSession(encryptionAlgorithm, kdfResult.encryptionKey(), kdfResult.macKey(), msgCounter);
    }

    /**
     * Combine the first and second half of the data into one array.
     *
     * @param first The first part of the data.
     * @param second The second part of the data.
     * @param fullLength The full length in bytes.
     * @return The combined data.
     */
    public static byte[] combineHalves(byte[] first, byte[] second, int fullLength) {
        final var output = new FluentOutputStream();
        final int halfLen = fullLength / 2;
        // Only the first half of each input is used, with the second argument placed first.
        // Arrays.copyOf pads short inputs with zeros. In create, block size 16 yields 8 bytes of
        // rndICC followed by 8 bytes of rndIFD.
        return output
                .write(Arrays.copyOf(second, halfLen))
                .write(Arrays.copyOf(first, halfLen))
                .toByteArray();
    }

    public static byte[] longToBytes(long x) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.putLong(x);
        return buffer.array();
    }

    /**
     * Derives keys for a session
     *
     * @param encryptionAlgorithm The encryption algorithm to use for the session
     * @param hashAlgorithm       The hash algorithm to use for the session
     * @param sessionNonces       The session nonces to use for key derivation
     *
     * @return The derivation result
     */
    public static KeyDerivationResult deriveKeys(
            EncryptionAlgorithm encryptionAlgorithm,
            HashAlgorithm hashAlgorithm,
            SessionNonces sessionNonces) {

        final var allBytes = new FluentOutputStream();
        byte i = 1;

        // Digest outputs are concatenated round by round until there are at least twice keySize
        // bytes. Example: keySize 16 needs 32 bytes, which takes one SHA-256 round or two SHA-1
        // rounds (40 bytes, the rest unused).
        while (allBytes.size() < encryptionAlgorithm.keySize() * 2) {
            final var combinedBytes = new FluentOutputStream()
                    .write(ZERO_BYTES)
                    .write(i)
                    .write(Arrays.copyOf(sessionNonces.getExtraNonce(), encryptionAlgorithm.keySize() / 2))
                    .write(Arrays.copyOf(sessionNonces.getExtraNonce2(), encryptionAlgorithm.keySize() / 2))
                    .write(encryptionAlgorithm.algorithmId())
                    .write(encryptionAlgorithm.algorithmId())
                    .write(sessionNonces.getRandomIcc())
                    .write(sessionNonces.getRandomIfd())
                    .toByteArray();
            // A new digest is created each round, so no state carries over between rounds.
            final var digest = createDigest(hashAlgorithm);
            digest.update(combinedBytes, 0, combinedBytes.length);
            final var outBytes = new byte[digest.getDigestSize()];
            digest.doFinal(outBytes, 0);
            allBytes.write(outBytes);
            i++;
        }

        final var allBytes2 = allBytes.toByteArray();
        final var encryptionKey = Arrays.copyOfRange(allBytes2, 0, encryptionAlgorithm.keySize());
        final var macKey = Arrays.copyOfRange(allBytes2, encryptionAlgorithm.keySize(), encryptionAlgorithm.keySize() * 2);
        return new KeyDerivationResult(new SymmetricKeyBc(encryptionAlgorithm, encryptionKey),
                                       new SymmetricKeyBc(encryptionAlgorithm, macKey));
    }


    private void verifyStatusWord(SecureDataList response, StatusWord expectedStatus, byte[] lastData) {

        final var mac = response.find(SecureDataList.DataType.MAC).getValue();
        // secureResponse advances the counter even if verification then fails. The MAC is checked
        // before the status word, and a null expectedStatus skips the status word comparison.
        final var macInput = secureResponse(response.encodeWithoutMac(), lastData);
        CryptoUtils.verifyMac(macInput, mac);

        if (expectedStatus != null) {
            final var statusWordField = response.find(SecureDataList.DataType.STATUS_WORD);
            final StatusWord actualStatus = statusWordField != null ? StatusWord.parse(statusWordField.getValue()) : null;
            // A missing status word field counts as a mismatch.
            if (actualStatus == null || !actualStatus.equals(expectedStatus)) {
                throw new SeosException("Secured status word does not match plain SW, "
                        + "secured: " + (actualStatus != null ? actualStatus.toHexString() : "null")
                        + ", plain: " + expectedStatus.toHexString());
            }
        }
    }

    private byte[] secureCommandRaw(byte[] header, byte[] data, byte[] lastData) {
        addToCounter(stepsRemaining(State.COMMAND), lastData);
        this.state = State.COMMAND;

        final var macInput = new FluentOutputStream()
                .write(lastData)
                .write(header)
                .write(data)
                .toByteArray();
        final var paddedMacInput = padData2(macInput);
        return CryptoUtils.truncateToEightBytes(computeCmac(paddedMacInput));
    }

    /**
     * If a key-pair is available, provide it as input to the KEK protection.
     * @param protection The object to protect with the key-pair.
     */
    @Override
    public void sendKekProtected(KekProtected protection) {
        if (hasKeyPair()){
            protection.protect(keyPair);
        }
    }

    @Override
    public void checkStatus(SecureDataList response, StatusWord expectedStatus) {
        verifyStatusWord(response, expectedStatus, lastData);
    }

    /**
     * Wraps a command into a secured APDU with cryptogram, expected length and MAC.
     *
     * @param plainApdu The plain command whose header is MACed.
     * @param response The data to encrypt into the cryptogram.
     * @param statusWord Not used
     */
    @Override
    public SecureDataList wrapCommand(ApduCommand plainApdu, byte[] response, Byte statusWord) {
        final var cryptogram = SecureDataEntry.of(SecureDataList.DataType.CRYPTOGRAM, super.encryptData(response));
        final var le = SecureDataEntry.of(SecureDataList.DataType.LENGTH_EXPECTED, new byte[]{0});

        // The MAC covers the encoded cryptogram and Le fields, and computeMac pads the plain
        // header separately.
        final byte[] macInput = new FluentOutputStream()
                .write(cryptogram.encode())
                .write(le.encode())
                .toByteArray();
        final var mac = new SecureDataEntry(SecureDataList.DataType.MAC, computeMac(plainApdu.getHeader(), macInput));

        return new SecureDataList(cryptogram, le, mac);
    }

    public void setCommandData(byte[] command) {
        lastData = ArrayUtils.copy(command);
    }

    /**
     * Encrypts the data into a cryptogram and returns the encoded secured APDU with its MAC.
     */
    @Override
    public byte[] encryptData(byte[] rawApdu) {
        final var cryptogram = SecureDataEntry.of(SecureDataList.DataType.CRYPTOGRAM, super.encryptData(rawApdu));
        // The MAC input is the cryptogram tag, its encoded length and its value, padded together
        // as one block sequence.
        final var macInput = buildMacInput(cryptogram, lastData);
        return new SecureDataList(cryptogram, SecureDataEntry.of(SecureDataList.DataType.MAC, macInput)).encode();
    }

    @Override
    public void setKeyPair(SymmetricKeyPair keyPair) {
        // A null argument is ignored, so an existing pair cannot be cleared here.
        if (keyPair != null) {
            this.keyPair = keyPair;
        }
    }

    public State getState() {
        return state;
    }

    @Override
    public byte[] computeMac(byte[] plainApdu, byte[] data) {
        return secureCommand(plainApdu, data, lastData);
    }

    public int stepsRemaining(State nextState) {
        if (nextState == State.INITIALIZED) {
            throw new IllegalArgumentException("Can't go to INITIALIZED state");
        } else {
            // Each message advances the counter by a number of steps. After setCounter, every
            // message advances it by 1. From INITIALIZED, a command advances it by 1 and a
            // response by 2. After that, repeating the previous kind (two commands in a row)
            // advances by 2 and alternating advances by 1. Without setCounter, commands therefore
            // land on odd offsets from the initial counter and responses on even ones.
            return modified ? 1 : state == State.INITIALIZED ? (nextState == State.RESPONSE ? 2 : 1) : state == nextState ? 2 : 1;
        }
    }

    public void setState(State state) {
        this.state = state;
    }

    @Override
    public SessionEstablishmentResult getSessionResult() {
        return new SessionEstablishmentResult(
                algorithm,
                new KeyDerivationResult(
                        getKey(),
                        getSessionKey(),
                        keyPair != null ? keyPair.encryptionKey() : null,
                        keyPair != null ? keyPair.macKey() : null),
                this.initialVector);
    }

    @Override
    public void setCounter(byte lower, byte higher) {
        // keep a copy of the counter for responses, then set the first byte of each
        this.altData = ArrayUtils.copy(lastData);
        lastData[0] = lower;
        this.altData[0] = higher;
        // While this flag is set, stepsRemaining returns 1 for every message.
        this.modified = true;
    }

    public void incrementCounter(int steps) {
        addToCounter(steps, lastData);
    }

    /**
     * Computes the MAC of response data with the current counter.
     *
     * @param data The response data
     * @return The MAC
     */
    @Override
    public byte[] padData(byte[] data) {
        return secureResponse(data, lastData);
    }

    /**
     * Verifies the MAC of a secured APDU and decrypts its cryptogram.
     *
     * @param paddedData The encoded secured APDU
     * @return The decrypted data
     */
    @Override
    public byte[] unpadData(byte[] paddedData) {
        final var securedApdus = SecureDataList.parse(paddedData);
        final var cryptogram = securedApdus.find(SecureDataList.DataType.CRYPTOGRAM);
        final var mac = securedApdus.find(SecureDataList.DataType.MAC).getValue();
        // Incoming secured data is checked against the altData counter, not lastData. The call
        // also advances altData and sets state to COMMAND.
        final var macInput = buildMacInput(cryptogram, altData);
        CryptoUtils.verifyMac(macInput, mac);
        return unwrapResponse(cryptogram.getValue());

    }

    @Override
    public void reset() {
        this.lastData = ArrayUtils.copy(initialVector);
        this.state = State.INITIALIZED;
        this.modified = false;
        this.altData = null;
    }

    public enum State {
        INITIALIZED,
        COMMAND,
        RESPONSE;

        public static State fromName(String name) {
            // Enum.valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for null.
            return valueOf(State.class, name);
        }
    }

    public byte[] getLastData() {
        return ArrayUtils.copy(lastData);
    }

}

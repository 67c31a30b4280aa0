/*
 * Models an authentication keyset made of two keys, an optional pair of holder keys, encoded flags
 * and trailing extra data. Each key is available as raw bytes through keyBytes or as a
 * SymmetricKey built by SymmetricKeys.deriveKey. diversify, withCounter and incrementSeed return
 * new instances built from this one's fields. withCounter and incrementSeed re-encode the flags to
 * do so, and withCounter returns this when nothing changes. The nested Parser builds an instance
 * from a tag value, either decrypting the payload after a MAC check or slicing plain key bytes
 * from it.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.AuthenticationKeysetFlags;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.KeysetFlags;
import com.assaabloy.seos.access.domain.Parsable;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.SymmetricKeysetObject;
import com.assaabloy.seos.access.util.SeosException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AuthenticationKeyset extends SymmetricKeysetObject<AuthenticationKeysetFlags> implements Diversifiable<AuthenticationKeyset> {
    /**
     * The counter lives in the low four bits of one flags byte, so 15 is the largest value it can
     * hold.
     */
    public static final int COUNTER_MAX = 0xf;

    public static final int COUNTER_MASK = 0xf;
    /**
     * Keeps the upper four bits of the counter byte unchanged when only the counter is rewritten.
     */
    public static final int HIGH_NIBBLE_MASK = 0xf0;

    private final EncryptionAlgorithm algorithm;

    /**
     * The two key arrays are always expected, while the two holders are optional and must be
     * present or absent together. Arrays are stored as given, without copying.
     */
    private final byte[] firstKey;
    private final byte[] secondKey;
    private final ValueHolder<byte[]> firstKeyHolder;
    private final ValueHolder<byte[]> secondKeyHolder;

    private final byte[] extraData;

    private final KeyDeriver keyDeriver;
    private final KeyHandleFactory keyFactory;

    public AuthenticationKeyset(KeyNumber keyNumber, AuthenticationKeysetFlags keysetFlags, EncryptionAlgorithm algorithm, byte[] firstKey, byte[] secondKey, ValueHolder<byte[]> firstKeyHolder, ValueHolder<byte[]> secondKeyHolder, byte[] extraData, KeyDeriver keyDeriver, KeyHandleFactory keyFactory) {
        super(keyNumber, keysetFlags);
        writtenTo(null, null, algorithm, HashAlgorithm.SHA_256, 0);
        this.algorithm = algorithm;
        this.firstKey = firstKey;
        this.secondKey = secondKey;
        // A keyset with exactly one holder is rejected, so holder code can treat the pair as a
        // unit.
        if (firstKeyHolder.isPresent() != secondKeyHolder.isPresent()) {
            throw new SeosException(StringDecoder.decodeB("",
                    (char) (CharKeyTable.key() ^ 0x9c93e003),
                    (char) (CharKeySource.key() ^ 0x7419dbf9),
                    (char) (CharKeyStore.key() ^ 0xc711b705)));
        }
        // Holders are required when the static KEK flag is set. Holders without the flag are
        // accepted, but keys, keyBytes and seosData then leave them out.
        if (keysetFlags.isStaticKekRequired() && !firstKeyHolder.isPresent()) {
            throw new SeosException(StringDecoder.decodeB("",
                    (char) (CharKeyTable.key() ^ 0x9c93e0ae),
                    (char) (CharKeySource.key() ^ 0x7419db9a),
                    (char) (CharKeySource.key() ^ 0x7419db77)));
        }
        this.firstKeyHolder = firstKeyHolder;
        this.secondKeyHolder = secondKeyHolder;
        this.extraData = extraData;
        this.keyDeriver = keyDeriver;
        this.keyFactory = keyFactory;
    }

    /**
     * Distance of the counter byte from the end of the encoded flags. In pseudo-random mode the
     * two-byte seed that incrementSeed writes sits after it. For example, with a 4-byte encoding
     * the counter is at index 3, or at index 1 in pseudo-random mode.
     */
    private int trailerSize() {
        return getKeyFlags().isPseudoRandomMode() ? 3 : 1;
    }

    @Override
    public List<SymmetricKey> keys(EncryptionAlgorithm algorithm) {
        List<SymmetricKey> keys = new ArrayList<>();
        if (getKeyFlags().isStaticKekRequired()) {
            keys.add(firstHolderKey());
            keys.add(secondHolderKey());
        }
        keys.add(firstRawKey());
        keys.add(secondRawKey());
        return keys;
    }

    @Override
    public byte[] seosData() {
        // Serialized order is flags, holders (only when flagged), the two keys, then extra data.
        TlvWriter writer = TlvWriter.create().writeBytes(getKeyFlags().encodeRaw());
        if (getKeyFlags().isStaticKekRequired()) {
            writer.writeBytes(firstKeyHolder.get())
                    .writeBytes(secondKeyHolder.get());
        }
        return writer.writeBytes(firstKey)
                .writeBytes(secondKey)
                .writeBytes(extraData)
                .toByteArray();
    }

    @Override
    public AuthenticationKeyset diversify(KeyWrapper keyWrapper) {
        return new AuthenticationKeyset(
                getKeyNumber(),
                getKeyFlags(),
                /* algorithm */ algorithm,
                /* firstKey */ keyWrapper.wrap(algorithm, firstKey),
                /* secondKey */ keyWrapper.wrap(algorithm, secondKey),
                /* firstKeyHolder */ firstKeyHolder.map(v -> keyWrapper.wrap(algorithm, v)),
                /* secondKeyHolder */ secondKeyHolder.map(v -> keyWrapper.wrap(algorithm, v)),
                /* extraData */ extraData,
                keyDeriver,
                keyFactory
        );
    }

    /**
     * With resetOnly true the counter is set to zero; otherwise it is increased by one. For
     * example, a counter byte of 0x37 becomes 0x38 on increment and 0x30 on reset.
     */
    public AuthenticationKeyset withCounter(boolean resetOnly) {
        byte[] keyData = getKeyFlags().encodeRaw();
        int index = keyData.length - trailerSize();
        byte currentByte = keyData[index];
        // Nothing changes when a reset finds the counter already at zero, or an increment finds it
        // at 15. The counter therefore stops at 15 instead of wrapping, and this same instance is
        // returned.
        if (!((currentByte & COUNTER_MASK) == 0 && resetOnly || (currentByte & 15) == 15 && !resetOnly)) {
            byte nextByte = (byte) ((currentByte & HIGH_NIBBLE_MASK) | (resetOnly ? 0 : ((currentByte & COUNTER_MASK) + 1)));
            // The byte array with one byte replaced is parsed back into new flags, so all other
            // flag bits stay as they were.
            ByteBuffer buffer = ByteBuffer.wrap(keyData);
            buffer.position(index);
            buffer.put(nextByte);
            return new AuthenticationKeyset(
                    getKeyNumber(),
                    AuthenticationKeysetFlags.fromKeysetData(buffer.array()),
                    algorithm,
                    firstKey,
                    secondKey,
                    firstKeyHolder,
                    secondKeyHolder,
                    extraData,
                    keyDeriver,
                    keyFactory
            );
        }
        return this;
    }

    /**
     * Needs the first holder to be present, as when the static KEK flag is set.
     */
    public SymmetricKey firstHolderKey() {
        return SymmetricKeys.deriveKey(keyDeriver, keyFactory, algorithm, firstKeyHolder.get());
    }

    /**
     * The seed is stored big-endian in the last two bytes of the encoded flags, which is
     * ByteBuffer's default order. Adding one and casting to short truncates to 16 bits, so a seed
     * of 65535 becomes 0.
     */
    public AuthenticationKeyset incrementSeed() {
        AuthenticationKeysetFlags keysetFlags = getKeyFlags();
        byte[] keyData = keysetFlags.encodeRaw();
        ByteBuffer buffer = ByteBuffer.wrap(keyData);
        buffer.position(keyData.length - 2);
        buffer.putShort((short) (keysetFlags.pseudoRandomSeed() + 1));
        return new AuthenticationKeyset(
                getKeyNumber(),
                AuthenticationKeysetFlags.fromKeysetData(buffer.array()),
                algorithm,
                firstKey,
                secondKey,
                firstKeyHolder,
                secondKeyHolder,
                extraData,
                keyDeriver,
                keyFactory
        );
    }

    public SymmetricKey firstRawKey() {
        return SymmetricKeys.deriveKey(keyDeriver, keyFactory, algorithm, firstKey);
    }

    @Override
    public List<byte[]> keyBytes() {
        List<byte[]> keyBytes = new ArrayList<>();
        if (getKeyFlags().isStaticKekRequired()) {
            keyBytes.add(firstKeyHolder.get());
            keyBytes.add(secondKeyHolder.get());
        }

        keyBytes.add(firstKey);
        keyBytes.add(secondKey);
        return keyBytes;
    }

    /**
     * Needs the second holder to be present, like firstHolderKey.
     */
    public SymmetricKey secondHolderKey() {
        return SymmetricKeys.deriveKey(keyDeriver, keyFactory, algorithm, secondKeyHolder.get());
    }

    /**
     * Returns a copy, so callers cannot change the stored data.
     */
    public byte[] getExtraData() {
        return extraData.clone();
    }

    /**
     * Reads the same low nibble at the same position that withCounter writes.
     */
    public int getCounter() {
        byte[] keyData = getKeyFlags().encodeRaw();
        return keyData[keyData.length - trailerSize()] & COUNTER_MASK;
    }

    public SymmetricKey secondRawKey() {
        return SymmetricKeys.deriveKey(keyDeriver, keyFactory, algorithm, secondKey);
    }

    /**
     * When a key pair is supplied, the payload is treated as protected: its MAC is checked and it
     * is decrypted. Without one, the payload is read as plain key bytes.
     */
    public static class Parser implements Parsable<AuthenticationKeyset> {
        private final ValueHolder<SymmetricKeyPair> keyPair;
        private final KeyDeriver keyDeriver;
        private final KeyHandleFactory keyFactory;


        public Parser(ValueHolder<SymmetricKeyPair> keyPair, KeyDeriver keyDeriver, KeyHandleFactory keyFactory) {
            this.keyPair = keyPair;
            this.keyDeriver = keyDeriver;
            this.keyFactory = keyFactory;
        }

        @Override
        public boolean canParse(SeosTag encodingTag, SeosTag tag, byte[] value) {
            // Accepts only keyset tags whose flags declare the authentication key type.
            return KeyNumber.isKeysetTag(encodingTag) && KeysetFlags.getKeyType(value) == KeysetFlags.KeyType.AUTHENTICATION_KEY;
        }

        @Override
        public AuthenticationKeyset parse(SeosTag encodingTag, SeosTag tag, byte[] value) {
            KeysetParser.ParsedKeyset parsedObject = KeysetParser.parseKeyset(encodingTag, value, AuthenticationKeysetFlags::fromKeysetData);
            // Four keys are expected with static KEK, otherwise two. With 16-byte keys and static
            // KEK, the payload must be exactly 64 bytes.
            int expectedKeyCount = (((AuthenticationKeysetFlags) parsedObject.flags).isStaticKekRequired() ? 4 : 2);
            if (parsedObject.payload.length != expectedKeyCount * parsedObject.algorithm.keySize()) {
                throw ApduErrors.wrongData(StringDecoder.decodeA("",
                        (char) (CharKeySource.key() ^ 0x7419db7d),
                        (char) (CharKeyStore.key() ^ 0xc711b701)));
            } else {
                List keyData;
                if (keyPair.isPresent()) {
                    // The MAC is checked with the MAC key before anything is decrypted. A failed
                    // check raises a security-status error.
                    if (parsedObject.verifyMac(keyPair.get().macKey())) {
                        keyData = new ArrayList<>(CollectionUtils.mapAll(
                                keyPair.get().encryptionKey().unprotect(parsedObject.payload, keyDeriver::createSymmetricKey),
                                SymmetricKey::getBytes));
                        // The decrypted content must hold either two or four keys.
                        if (keyData.size() != 2 && keyData.size() != 4) {
                            throw ApduErrors.wrongData(StringDecoder.decodeB("",
                                    (char) (CharKeyProvider.key() ^ 0xe70f87a3),
                                    (char) (CharKeyStore.key() ^ 0xc711b765),
                                    (char) (CharKeyStore.key() ^ 0xc711b703)));
                        }

                        // Without static KEKs only the two keys are present; pad the holder slots.
                        if (keyData.size() == 2) {
                            // Inserting at index 0 twice shifts the two keys into slots 2 and 3,
                            // which is where the constructor call reads them.
                            keyData.add(0, null);
                            keyData.add(0, null);
                        }
                    } else {
                        throw ApduErrors.securityStatusNotSatisfied(StringDecoder.decodeA("",
                                (char) (CharKeyTable.key() ^ 0x9c93e024),
                                (char) (CharKeyTable.key() ^ 0x9c93e0dc)));
                    }
                } else {
                    // Starts from four null slots. Filling begins at slot 4 minus the key count,
                    // so two keys go into slots 2 and 3 and four keys fill slots 0 to 3. i is the
                    // byte offset: with 16-byte keys and two keys, slot 2 gets bytes 0 to 15 and
                    // slot 3 gets bytes 16 to 31.
                    keyData = new ArrayList<>(Arrays.asList(new byte[4][]));
                    for (int i = 0, j = 4 - expectedKeyCount; j < 4; j++) {
                        byte[] data = parsedObject.payload;
                        int keySize = parsedObject.algorithm.keySize();
                        keyData.set(j, Arrays.copyOfRange(data, i, i + keySize));
                        i += keySize;
                    }

                }

                // Slots 0 and 1 become the holders and slots 2 and 3 the keys. The parsed tail
                // becomes the extra data.
                return new AuthenticationKeyset(
                        parsedObject.keyNumber,
                        (AuthenticationKeysetFlags) parsedObject.flags,
                        parsedObject.algorithm,
                        (byte[]) keyData.get(2),
                        (byte[]) keyData.get(3),
                        ValueHolder.of((byte[]) keyData.get(0)),
                        ValueHolder.of((byte[]) keyData.get(1)),
                        parsedObject.tail,
                        keyDeriver,
                        keyFactory);
            }
        }
    }
}

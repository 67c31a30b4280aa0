/*
 * Models a privacy keyset that holds two key data arrays and a MAC, written after the encoded
 * flags in that order. Both keys are derived again from the stored bytes through KeyDeriver and
 * KeyHandleFactory each time they are asked for. diversify builds a new keyset whose two key
 * arrays are passed through a KeyWrapper. The nested parser checks the payload length first. If a
 * key pair is present, it verifies the MAC and unprotects the payload into exactly two keys.
 * Otherwise it slices the payload into two equal plain halves.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.KeysetFlags;
import com.assaabloy.seos.access.domain.Parsable;
import com.assaabloy.seos.access.domain.PrivacyKeysetFlags;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.SymmetricKeysetObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PrivacyKeyset
        extends SymmetricKeysetObject<PrivacyKeysetFlags>
        implements Diversifiable<PrivacyKeyset> {
    private final EncryptionAlgorithm algorithm;

    private final byte[] keyData1;
    private final byte[] keyData2;
    private final byte[] mac;

    private final KeyDeriver deriver;
    private final KeyHandleFactory keyFactory;

    public PrivacyKeyset(KeyNumber number, PrivacyKeysetFlags flags,
                         EncryptionAlgorithm algorithm,
                         byte[] key1, byte[] key2, byte[] mac,
                         KeyDeriver deriver, KeyHandleFactory keyFactory) {
        super(number, flags);

        // Records the algorithm given to the constructor and SHA_256 in the superclass, with null
        // for the first two arguments and 0 for the last.
        super.writtenTo(null, null, algorithm, HashAlgorithm.SHA_256, 0);

        this.algorithm = algorithm;
        this.keyData1 = key1;
        this.keyData2 = key2;
        this.mac = mac;
        this.deriver = deriver;
        this.keyFactory = keyFactory;
    }

    @Override
    public List<SymmetricKey> keys(EncryptionAlgorithm algorithm) {
        // The algorithm argument is not read here, so both keys use the algorithm fixed at
        // construction, and the order is always first, then second.
        return Arrays.asList(firstKey(), secondKey());
    }

    @Override
    public byte[] seosData() {
        // Each part is written in turn with no length fields, so the layout is flags, key1, key2,
        // MAC.
        return ByteBuilder.create()
                .writeBytes(super.getKeyFlags().encode())
                .writeBytes(keyData1)
                .writeBytes(keyData2)
                .writeBytes(mac)
                .toByteArray();
    }

    public byte[] getMac() {
        // Returns a copy, so callers cannot change the stored MAC through the result.
        return mac.clone();
    }

    public SymmetricKey firstKey() {
        // A new key is derived on every call, and nothing is cached between calls.
        return SymmetricKeys.deriveKey(deriver, keyFactory, algorithm, keyData1);
    }

    public SymmetricKey secondKey() {
        return SymmetricKeys.deriveKey(deriver, keyFactory, algorithm, keyData2);
    }

    @Override
    public PrivacyKeyset diversify(KeyWrapper keyWrapper) {
        // Only the two key arrays are wrapped. Number, flags, algorithm, MAC, deriver and factory
        // carry over unchanged, and this instance is not modified.
        return new PrivacyKeyset(super.getKeyNumber(), super.getKeyFlags(), this.algorithm,
                keyWrapper.wrap(algorithm, keyData1),
                keyWrapper.wrap(algorithm, keyData2),
                mac, deriver, keyFactory
        );
    }

    @Override
    public List<byte[]> keyBytes() {
        // The list holds the stored arrays themselves, not copies, so writing into them changes
        // this keyset.
        ArrayList<byte[]> keyData = new ArrayList<>();
        keyData.add(keyData1);
        keyData.add(keyData2);
        return keyData;
    }

    static public class PrivacyKeysetParser
            implements Parsable<PrivacyKeyset> {
        private final ValueHolder<SymmetricKeyPair> keyPair;
        private final KeyDeriver deriver;
        private final KeyHandleFactory keyFactory;

        public PrivacyKeysetParser(ValueHolder<SymmetricKeyPair> keyPair,
                                   KeyDeriver deriver,
                                   KeyHandleFactory keyFactory) {
            this.keyPair = keyPair;
            this.deriver = deriver;
            this.keyFactory = keyFactory;
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag extendedHeader, byte[] data) {
            // Both tests must pass: the tag must be a keyset tag, and the key type read from the
            // data must be PRIVACY_KEY.
            return KeyNumber.isKeysetTag(tag)
                    && KeysetFlags.getKeyType(data) == KeysetFlags.KeyType.PRIVACY_KEY;
        }

        @Override
        public PrivacyKeyset parse(SeosTag tag, SeosTag extendedHeader, byte[] data) {
            KeysetParser.ParsedKeyset<PrivacyKeysetFlags> parsedKeyset = KeysetParser.parseKeyset(
                    tag, data, PrivacyKeysetFlags::fromKeysetData);
            // The payload must hold exactly two keys of the algorithm's size. For a 16-byte key
            // size, that means 32 bytes. The check runs on both paths below.
            if (parsedKeyset.payload.length != (1 * 2) * parsedKeyset.algorithm.keySize()) {
                throw ApduErrors.wrongData(StringDecoder.decodeThreeChars("",
                        (char) (PrimaryKeySeed.value() ^ 0xc711b71c),
                        (char) (SecondaryKeySeed.value() ^ 0xe70f87f0),
                        (char) (PrimaryKeySeed.value() ^ 0xc711b705)));
            }

            List<byte[]> keyData;
            if (keyPair.isPresent()) {
                // The MAC is verified before unprotecting, so a payload that fails the MAC check
                // is never decrypted.
                if (!parsedKeyset.verifyMac(keyPair.get().macKey())) {
                    throw ApduErrors.securityStatusNotSatisfied(StringDecoder.decodeTwoChars("",
                            (char) (PrimaryKeySeed.value() ^ 0xc711b7b2),
                            (char) (PrimaryKeySeed.value() ^ 0xc711b705)));
                }
                keyData = new ArrayList<>(CollectionUtils.mapAll(keyPair.get()
                        .encryptionKey()
                        .unprotect(parsedKeyset.payload, deriver::createSymmetricKey), SymmetricKey::getBytes));
                // Unprotecting may return any number of keys, but the constructor below needs
                // exactly two.
                if (keyData.size() != 2) {
                    throw ApduErrors.wrongData(StringDecoder.decodeTwoChars("",
                            (char) (PrimaryKeySeed.value() ^ 0xc711b70c),
                            (char) (SecondaryKeySeed.value() ^ 0xe70f872b)));
                }

            }

            else {
                // With no key pair, the payload is taken as two plain keys laid end to end.
                int keyLength = parsedKeyset.algorithm.keySize();
                keyData = new ArrayList<>(2);

                int begin = 0;
                for (int i = 0; i<2; i++) {
                    // Java evaluates arguments left to right, so begin is passed before it is
                    // advanced. For a 16-byte key size, the copies are [0,16) and then [16,32).
                    keyData.add(Arrays.copyOfRange(
                            parsedKeyset.payload, begin, begin += keyLength));
                }
            }

            // The bytes after the payload become the keyset's MAC.
            return new PrivacyKeyset(parsedKeyset.keyNumber,
                    parsedKeyset.flags,
                    parsedKeyset.algorithm,
                    keyData.get(0),
                    keyData.get(1),
                    parsedKeyset.tail,
                    deriver,
                    keyFactory);
        }
    }
}

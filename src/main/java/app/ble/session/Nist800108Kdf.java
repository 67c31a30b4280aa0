package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.AuthenticationKeysetFlags;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

public final class Nist800108Kdf {

    /**
     * The size of a half block.
     */
    private static final int HALF_BLOCK_SIZE = 8;

    /**
     * The size of one block.
     */
    private static final int BLOCK_SIZE = 16;

    /**
     * Padding bytes for the hash-based KDF.
     */
    private static final byte[] PADDING = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00};

    private Nist800108Kdf() {

    }

    private static KeyDerivationResult deriveKeysWithHash(
        KeyDeriver keyDeriver,
        AuthenticationKeyset authenticationKeyset,
        EncryptionAlgorithm algorithm,
        HashAlgorithm hashAlgorithm,
        EncodedKeyParts keyParts
    ) {
        final var os = new ByteArrayOutputStream();

        final int requiredNumberOfBlockSizes =
            authenticationKeyset.getKeyFlags().kekMode() == AuthenticationKeysetFlags.KekMode.DYNAMIC
                ? 4
                : 2;

        byte counter = 0x01;

        while (os.size() < requiredNumberOfBlockSizes * BLOCK_SIZE) {
            byte[] input = TlvWriter.create()
                .writeBytes(PADDING)
                .writeByte(counter)
                .writeRange(keyParts.getPart1(), 0, HALF_BLOCK_SIZE)
                .writeRange(keyParts.getPart2(), 0, HALF_BLOCK_SIZE)
                .writeByte(algorithm.algorithmId())
                .writeByte(algorithm.algorithmId())
                .writeBytes(keyParts.getPart4())
                .writeBytes(keyParts.getPart3())
                .toByteArray();

            Digest digest = createDigest(hashAlgorithm);
            digest.update(input, 0, input.length);
            byte[] out = new byte[digest.getDigestSize()];
            digest.doFinal(out, 0);
            os.write(out, 0, out.length);
            counter++;
        }

        byte[] data = os.toByteArray();

        int offset = 0;
        SymmetricKey sessionKeyA = keyDeriver.createSymmetricKey(
            algorithm,
            Arrays.copyOfRange(data, offset, offset + BLOCK_SIZE)
        );
        offset += BLOCK_SIZE;

        SymmetricKey sessionKeyB = keyDeriver.createSymmetricKey(
            algorithm,
            Arrays.copyOfRange(data, offset, offset + BLOCK_SIZE)
        );
        offset += BLOCK_SIZE;

        ValueHolder<SymmetricKey> sessionKeyC, sessionKeyD;

        switch (authenticationKeyset.getKeyFlags().kekMode()) {
            case STATIC:
                sessionKeyC = ValueHolder.of(authenticationKeyset.firstHolderKey());
                sessionKeyD = ValueHolder.of(authenticationKeyset.secondHolderKey());
                break;
            case DYNAMIC:
                sessionKeyC = ValueHolder.of(
                    keyDeriver.createSymmetricKey(
                        algorithm,
                        Arrays.copyOfRange(data, offset, offset + BLOCK_SIZE)
                    )
                );
                offset += BLOCK_SIZE;
                sessionKeyD = ValueHolder.of(keyDeriver.createSymmetricKey(
                    algorithm,
                    Arrays.copyOfRange(data, offset, offset + BLOCK_SIZE)
                ));
                break;
            default:
                sessionKeyC = ValueHolder.empty();
                sessionKeyD = ValueHolder.empty();
        }

        return new KeyDerivationResult(
            sessionKeyA,
            sessionKeyB,
            sessionKeyC.get(),
            sessionKeyD.get()
        );
    }

    private static KeyDerivationResult deriveKeysWithCmac(
        KeyDeriver keyDeriver,
        AuthenticationKeyset authenticationKeyset,
        EncryptionAlgorithm algorithm,
        EncodedKeyParts keyParts
    ) {
        SymmetricKey baseKey = authenticationKeyset.firstRawKey();

        SymmetricKey sessionKeyA = keyDeriver.createSymmetricKey(
            algorithm,
            derivedKeyBytes(baseKey, keyParts, (byte) 0x04)
        );

        SymmetricKey sessionKeyB = keyDeriver.createSymmetricKey(
            algorithm,
            derivedKeyBytes(baseKey, keyParts, (byte) 0x06)
        );

        ValueHolder<SymmetricKey> sessionKeyC, sessionKeyD;
        switch (authenticationKeyset.getKeyFlags().kekMode()) {
            case STATIC:
                sessionKeyC = ValueHolder.of(authenticationKeyset.firstHolderKey());
                sessionKeyD = ValueHolder.of(authenticationKeyset.secondHolderKey());
                break;
            case DYNAMIC:
                sessionKeyC = ValueHolder.of(
                    keyDeriver.createSymmetricKey(
                        algorithm,
                        derivedKeyBytes(baseKey, keyParts, (byte) 0x05)
                    )
                );
                sessionKeyD = ValueHolder.of(
                    keyDeriver.createSymmetricKey(
                        algorithm,
                        derivedKeyBytes(baseKey, keyParts, (byte) 0x07)
                    )
                );
                break;
            default:
                sessionKeyC = ValueHolder.empty();
                sessionKeyD = ValueHolder.empty();
        }

        return new KeyDerivationResult(
            sessionKeyA,
            sessionKeyB,
            sessionKeyC.get(),
            sessionKeyD.get()
        );
    }

    private static byte[] combineHalves(byte[] a, byte[] b, int maxSize) {
        int halfSize = maxSize / 2;
        return TlvWriter.create()
            .writeRange(b, 0, halfSize)
            .writeRange(a, 0, halfSize)
            .toByteArray();
    }

    public static SessionEstablishmentResult establishSession(
        KeyDeriver keyDeriver,
        AuthenticationKeyset authenticationKeyset,
        EncryptionAlgorithm algorithm,
        HashAlgorithm hashAlgorithm,
        EncodedKeyParts keyParts,
        boolean useCmac
    ) {
        KeyDerivationResult keyDerivationResult = useCmac
            ? deriveKeysWithCmac(keyDeriver, authenticationKeyset, algorithm, keyParts)
            : deriveKeysWithHash(
            keyDeriver,
            authenticationKeyset,
            algorithm,
            hashAlgorithm,
            keyParts
        );

        byte[] authenticationBlock = combineHalves(
            keyParts.getPart3(),
            keyParts.getPart4(),
            algorithm.blockSize()
        );

        return new SessionEstablishmentResult(
            algorithm,
            keyDerivationResult,
            authenticationBlock
        );
    }

    public static byte[] cmacKdf(SymmetricKey kdk, byte[] label, int context, byte[] output) {
        final int labelLength = label.length;

        byte[] varInputBuilder = ByteArrayUtils.concat(
            label,
            new byte[]{(byte) context},
            output
        );
        ByteArrayOutputStream os = new ByteArrayOutputStream(16);

        while (os.size() < 16) {
            byte[] value = kdk.cmac(varInputBuilder);
            os.write(value, 0, Math.min(16 - os.size(), value.length));
            // the byte after the label acts as the iteration counter
            varInputBuilder[labelLength]++;
        }
        return os.toByteArray();
    }

    private static Digest createDigest(HashAlgorithm hashAlgorithm) {
        switch (hashAlgorithm) {
            case SHA_1:
                return new SHA1Digest();
            case SHA_256:
                return new SHA256Digest();
            default:
                throw new SeosException(
                    StringDecoder.decode("",
                        (char) (CharMaskSource.sourceMask() ^ 0xe70f8717),
                        (char) (CharMaskTable.tableMask() ^ 0xc711b7ad),
                        (char) (CharMaskSource.sourceMask() ^ 0xe70f8729)) + hashAlgorithm
                );
        }
    }

    public static SecureChannel establishSessionCrypto(
        KeyDeriver keyDeriver,
        AuthenticationKeyset authenticationKeyset,
        EncryptionAlgorithm algorithm,
        HashAlgorithm hashAlgorithm,
        EncodedKeyParts keyParts,
        boolean useCmac
    ) {
        return SessionKeys.from(establishSession(
            keyDeriver,
            authenticationKeyset,
            algorithm,
            hashAlgorithm,
            keyParts,
            useCmac
        ));

    }

    private static byte[] derivedKeyBytes(SymmetricKey kdk, EncodedKeyParts keyParts, byte label) {
        return Nist800108Kdf.cmacKdf(
            kdk,
            ByteArrayUtils.concat(
                new byte[]{
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    (byte) 0x00,
                    label,
                },
                new byte[]{(byte) 0x00},
                ByteArrayUtils.shortToBytes((short) 128)
            ),
            1,
            ByteArrayUtils.concat(
                Arrays.copyOfRange(keyParts.getPart1(), 0, 8),
                Arrays.copyOfRange(keyParts.getPart2(), 0, 8),
                keyParts.getPart4(),
                keyParts.getPart3()
            )
        );
    }
}

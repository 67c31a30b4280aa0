package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.domain.AlgorithmInfo;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.Oid;

/**
 * Generates the cryptogram (an encrypted application responses and MAC).
 */
public class CryptogramGenerator implements AkeResponse {

    private static final int CONTEXT_PADDING = 48;

    private final AlgorithmInfo algorithmInfo;
    private final byte[] context;
    private final PrivacyKeyset keyset;
    private final boolean isPrivacyEnabled;

    /**
     * Construct a cryptogram generator.
     *
     * @param algorithmInfo the {@link AlgorithmInfo} instance
     * @param alo        the {@link Oid} instance
     * @param diversifier the {@link Diversifier} instance
     * @param keysetRecord the {@link PrivacyKeyset} instance
     */
    public CryptogramGenerator(
            AlgorithmInfo algorithmInfo,
            Oid alo,
            Diversifier diversifier,
            PrivacyKeyset keysetRecord
    ) {
        this.algorithmInfo = algorithmInfo;
        this.isPrivacyEnabled = keysetRecord.getKeyFlags().isPrivacyEnabled();
        this.context = buildContext(alo, diversifier, isPrivacyEnabled);
        this.keyset = keysetRecord;
    }

    /**
     * Build context for encryption. The resulting data in plain text is:
     * <pre>
     * {
     * 	encodedAlo, // state aware OID in tlv format
     * 	encodedDiversifier, // diversifier in tlv format
     * 	randomPadding // random bytes, only when privacy mode is enabled
     * }
     * </pre>
     *
     * @param alo          the {@link Oid} instance
     * @param diversifier  the {@link Diversifier} instance
     * @param isPrivacyEnabled flag that indicate if privacy mode is enabled
     * @return the encryption context as byte array
     */
    private static byte[] buildContext(Oid alo, Diversifier diversifier, boolean isPrivacyEnabled) {
        final TlvWriter contextWriter = TlvWriter.create()
                .writeBytes(Oid.stateAwareOid(alo).tlvEncode())
                .writeBytes(diversifier.tlvEncode());

        if (isPrivacyEnabled) {
            // add padding. The total resulted length of the context is 48 bytes
            // including the encoded OID and the diversifier
            contextWriter.writeBytes(RandomSource.randomBytes(CONTEXT_PADDING - contextWriter.size()));

        }
        return contextWriter.toByteArray();
    }

    /**
     * Generates the encrypted response.
     *
     * @param request  request instance
     * @param generateDecodeNonce not used by this implementation
     * @return a new {@link ApduResponse} instance containing the encrypted response
     */
    @Override
    public ApduResponse open(AkeRequest request, boolean generateDecodeNonce) {
        byte[] cryptogram;

        final TlvWriter responseWriter = TlvWriter.create()
                .writeNested(205, TlvWriter.create()
                        .writeByte(algorithmInfo.encryptionAlgorithm().algorithmId())
                        .writeByte((byte) 17));

        if (isPrivacyEnabled) {
            final byte[] nonce1 = RandomSource.randomBytes(EncryptionAlgorithm.AES_128.blockSize());
            final byte[] initializationVector = keyset.secondKey().cmac(nonce1);
            final byte[] encPayload = keyset.firstKey().encrypt(context, initializationVector, false);

            final byte[] cps = TlvWriter.create()
                    .append(responseWriter)
                    .writeNested(133, TlvWriter.create()
                            .writeBytes(initializationVector)
                            .writeBytes(encPayload))
                    .toByteArray();

            cryptogram = TlvWriter.create()
                    .writeBytes(cps)
                    .writeTlv(142, keyset.secondKey().cmac(cps))
                    .toByteArray();
        } else {
            cryptogram = TlvWriter.create()
                    .append(responseWriter)
                    .writeBytes(context)
                    .toByteArray();
        }

        return new ApduResponse(StatusWord.NO_ERROR, cryptogram);
    }

}

/*
 * Builds the answer to an AKE open request: an algorithm TLV followed by a header made of OID and
 * diversifier TLVs. When privacy is on, the header is encrypted and the message is MAC-protected
 * under the privacy keyset. The header and its random padding are fixed in the constructor, so
 * each open call draws only a new challenge.
 */
package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.AlgorithmInfo;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.Oid;

import java.util.Arrays;

/**
 * Representation of secure channel and its state
 */
public class SecureChannelContext implements AkeResponse {

    private static final int PADDING_LENGTH = 48;

    private final boolean privacyEnabled;
    private final byte[] header;
    private final ValueHolder<PrivacyKeyset> keySource;

    private final AlgorithmInfo algorithmInfo;

    public SecureChannelContext(AlgorithmInfo algorithmInfo, Oid aid, Diversifier diversifier, ValueHolder<PrivacyKeyset> keySource, boolean realAid) {
        this.algorithmInfo = algorithmInfo;
        privacyEnabled = keySource.isPresent() && keySource.getValue().getKeyFlags().isPrivacyEnabled();
        header = buildHeader(aid, diversifier, privacyEnabled, !keySource.isPresent(), realAid);
        this.keySource = keySource;
    }

    // OID TLV followed by the diversifier TLV, padded with random bytes up to PADDING_LENGTH when privacy is enabled
    private static byte[] buildHeader(Oid AID, Diversifier diversifier, boolean privacyEnabled, boolean authenticationEnabled, boolean realAid) {
        // authenticationEnabled is true only when no keyset is present, so with no keyset and
        // realAid the header is empty and open sends only the algorithm TLV.
        if (authenticationEnabled && realAid) {
            return SecretBytesProvider.EMPTY_BYTES;
        }
        TlvWriter builder = TlvWriter.create();
        builder.writeBytes(Oid.stateAwareOid(AID).tlvEncode()).writeBytes(diversifier.tlvEncode());
        if (privacyEnabled) {
            // Pads the total to 48 bytes, e.g. 20 bytes of TLVs get 28 random bytes; TLVs longer
            // than 48 give a negative amount, which makes randomBytes throw.
            builder.writeBytes(RandomSource.randomBytes(PADDING_LENGTH - builder.size()));
        }
        return builder.toByteArray();
    }

    @Override
    public ApduResponse open(AkeRequest cryptoInfo, boolean sleepMode) {
        byte[] cryptogram;

        // build algoTlv
        TlvWriter algoTlv = TlvWriter.create().writeNested(205, TlvWriter.create().writeByte(algorithmInfo.encryptionAlgorithm().algorithmId()).writeByte(algorithmInfo.hashAlgorithm().algorithmId()));

        if (privacyEnabled) { // add a cryptogram TLV
            PrivacyKeyset keyset = keySource.getValue();
            // The AES-128 block is 16 bytes, so the challenge is 8 random bytes and the second
            // key's CMAC is cut to 8, making complete 16 bytes.
            byte[] challenge = RandomSource.randomBytes(EncryptionAlgorithm.AES_128.blockSize() / 2);
            SymmetricKey macKey = keyset.secondKey();
            byte[] challengeResponse = Arrays.copyOf(macKey.cmac(challenge), EncryptionAlgorithm.AES_128.blockSize() / 2);
            byte[] complete = ByteArrayUtils.concat(challenge, challengeResponse);

            // The header is encrypted under the first key with complete as the second argument,
            // and TLV 133 then carries complete followed by that ciphertext.
            byte[] payload = keyset.firstKey().encrypt(header, complete, false);
            byte[] tlvs = TlvWriter.create().append(algoTlv).writeNested(133, TlvWriter.create().writeBytes(complete).writeBytes(payload)).toByteArray();
            // TLV 142 holds the second key's CMAC over all the preceding TLVs, truncated to eight
            // bytes.
            TlvWriter completeMessage = TlvWriter.create().writeBytes(tlvs).writeTlv(142, CryptoUtils.truncateToEightBytes(macKey.cmac(tlvs)));
            cryptogram = completeMessage.toByteArray();


        } else {
            TlvWriter unencryptedTlv = TlvWriter.create().append(algoTlv).writeBytes(header);
            cryptogram = unencryptedTlv.toByteArray();
        }

        return new ApduResponse(StatusWord.NO_ERROR, cryptogram);
    }
}

package app.ble.session;

import com.assaabloy.seos.access.crypto.EccKeyPair;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.AkeKeysetObject;
import com.assaabloy.seos.access.domain.KeyNumber;

// AKE step driven by the key data it carries. With KEY_B it generates a key
// pair, stores it for the key agreement and returns the public point; with
// KEY_A it completes the key agreement using the stored pair and peer data,
// decrypts and verifies the received data and builds the response.
public final class AkeKeysetHandler implements AkeHandler {

    private final KeyNumber keyNumber;
    private final boolean secure;
    private final KeyData keyData;
    private final boolean enabled;

    public AkeKeysetHandler(
            KeyNumber keyNumber,
            boolean secure,
            KeyData keyData,
            boolean enabled) {
        this.keyNumber = keyNumber;
        this.secure = secure;
        this.keyData = keyData;
        this.enabled = enabled;
    }

    private AkeResponse runKeyExchange(AkeRequest request) {
        KeyAgreementContext handler = request.getHandler();
        ValueHolder<EccKeyPair> pairHolder = handler.getKeyPairs();
        ValueHolder dataHolder = handler.getEncodedPeers();

        if (!pairHolder.isPresent() || !dataHolder.isPresent()) {
            throw ApduErrors.conditionsNotSatisfied(StringDecoder.decode("",
                    (char) (CharSalt.value() ^ 0x7419dbed),
                    (char) (CharSeed.value() ^ 0xc711b702)));
        }
        byte[][] parts = new byte[3][];

        EccKeyPair pair = pairHolder.get();
        byte[] bs1 = (byte[])dataHolder.get();
        AkeKeysetObject object =
                KeysetObjects.createAkeKeyset(
                        request.getCardAdapter(),
                        keyNumber);

        KeysetSelector.Selection selection =
                KeysetSelector.selectKey(
                        request,
                        keyNumber,
                        secure,
                        AccessApplication::akeKey,
                        object);

        AkeKeysetObject object1 = (AkeKeysetObject) selection.object;
        byte[] bs2 = keyData.get(AkeProtocol.KEY_A);
        byte[] bs3 = AkeProtocol.wrap(bs1);

        byte[] bs4 = AkeProtocol.encodePoint(pair.getPublicKey());
        parts[0] = AkeProtocol.DEFAULT_PREFIX;
        parts[1] = bs3;
        parts[2] = bs4;
        byte[] decrypted =
                ((SymmetricKey) pair.deriveKeys(
                                bs1,
                                ByteBlocks.concat(parts),
                                (byte)0)
                        .get((byte)0))
                        .decrypt(
                                bs2,
                                ByteBlocks.emptyBlock(),
                                true);

        SessionKeyUtil session =
                SessionKeyUtil.create(
                        enabled,
                        selection.keyset,
                        object1,
                        decrypted);

        try {
            session.verify();
        } catch (Exception e) {
            throw ApduErrors.wrongData(StringDecoder.decode("",
                    (char) (CharMask.value() ^ 0xe70f87ec),
                    (char) (CharPad.value() ^ 0x9c93e0db)));
        }

        return AkeProtocol.buildResponse(
                request,
                selection.keyset,
                object1,
                object,
                pair,
                secure,
                bs1,
                session,
                false
        );
    }

    private AkeResponse createKeys(AkeRequest request) {
        EccKeyPair pair = request.getCardAdapter().generatePair();
        byte[] bs = keyData.get(AkeProtocol.KEY_B);
        request.getHandler()
                .setup(keyNumber, secure, pair, bs);
        return new ApduResponse(
                new KeyData(
                        AkeProtocol.KEY_B,
                        pair.getPublicKey().uncompressedPoint()
                ).serialize()
        );
    }

    @Override
    public AkeResponse handle(AkeRequest request) {
        if (keyData.contains(AkeProtocol.KEY_B)) {
            return createKeys(request);
        }

        if (!keyData.contains(AkeProtocol.KEY_A)) {
            throw ApduErrors.wrongData(StringDecoder.decode("",
                    (char) (CharSeed.value() ^ 0xc711b7d1),
                    (char) (CharMask.value() ^ 0xe70f872d)));
        }

        return runKeyExchange(request);
    }
}

package app.ble.session;

import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.AccessListParser;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.MetadataFormat;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.Parsable;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for parsing OIDs, deriving keys and registering SEOS data parsers.
 */
public final class KeysetParsing {

    private KeysetParsing() {
    }

    public static List<Oid> parseOids(final byte[] value) {

        List<Oid> oids = new ArrayList<>();

        int index = 0;
        while (true) {
            ValueHolder<TlvParser.Element2> entry = TlvParser.parseElement(value, index);
            if (!entry.isPresent()) {
                break;
            }

            TlvParser.Element2 element = entry.get();
            // tag 13 marks a relative OID, tag 6 a full one
            boolean relative = element.tag == 13;
            if (!relative && (element.tag != 6)) {
                throw ApduErrors.wrongData(StringDecoder.decodePair("",
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8778),
                        (char) (ConstantsB.firstKey() ^ 0x9c93e0dc)));
            }

            int pos = element.end;
            if (pos > value.length) {
                throw ApduErrors.wrongData(StringDecoder.decodeWith("",
                        (char) (KeyConstants.baseKey() ^ 0x7419db94),
                        (char) (KeyConstants.baseKey() ^ 0x7419dbf1),
                        (char) (KeyConstants.baseKey() ^ 0x7419db73)));
            }
            Oid.Type type = relative ? Oid.Type.RELATIVE : Oid.Type.FULL;
            oids.add(new Oid(type, element.extractValue(value)));

            index = pos;
        }
        if (index != value.length) {
            throw ApduErrors.wrongDataDefault();
        }
        return oids;
    }

    public static SymmetricKey deriveKey(final KeyDeriver deriver, final KeyHandleFactory keyFactory,
                                                  final EncryptionAlgorithm alg, final byte[] sharedSecret) {
        return (SymmetricKey) keyFactory.createKeyPair(alg, sharedSecret).wrap(deriver.createSymmetricKey(alg, sharedSecret));
    }

    public static SeosInputStream registerParsers(final SeosInputStream stream,
                                                  final ValueHolder<SymmetricKeyPair> sessionKeyPair,
                                                  final KeyDeriver deriver, final KeyHandleFactory keyFactory) {

        class MetadataParser implements Parsable<Metadata> {

            @Override
            public boolean canParse(final SeosTag parsed, final SeosTag parentTag, final byte[] value) {
                return parsed.equals(Metadata.METADATA_TAG);
            }

            @Override
            public Metadata parse(final SeosTag parsed, final SeosTag parentTag, final byte[] value) {
                return MetadataFormat.SPECIFICATION_STRICT.parseContent(value);
            }
        }

        stream.addCustomDataParser(new MetadataParser());
        stream.addCustomDataParser(AccessListParser.getParser());
        stream.addCustomDataParser(new AuthenticationKeyset.Parser(sessionKeyPair, deriver, keyFactory));
        stream.addCustomDataParser(new PrivacyKeyset.PrivacyKeysetParser(sessionKeyPair, deriver, keyFactory));
        stream.addCustomDataParser(new SharedSecretKeyset.Parser(sessionKeyPair, deriver, keyFactory));
        stream.addCustomDataParser(new ReservedTagsObject.Parser());
        stream.addCustomDataParser(new PrivacyKeyBlob.Parser());
        stream.addCustomDataParser(new PrivacyKeyBlob.Parser2());

        return stream;
    }

    public static EccPrivateKey createPrivateKey(KeyDeriver deriver, KeyHandleFactory keyFactory, final EccPrivateKey key) {
        if (key instanceof EccPrivateKeyImpl) {
            return deriver.createEccPrivateKey(key.getBytes());
        }
        try {
            return (EccPrivateKey) keyFactory.parseKey(key.getBytes()).wrap(key);
        } catch (UnsupportedOperationException e) {
            return key;
        }
    }
}

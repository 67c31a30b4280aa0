package app.ble.session;

import com.assaabloy.seos.access.domain.AccessListObject;
import com.assaabloy.seos.access.domain.AdfChangedFlag;
import com.assaabloy.seos.access.domain.DataObjectRaw;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.WritableSeosObject;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TagDataWriter implements AkeHandler {

    private final byte[] payload;

    public TagDataWriter(final byte[] payload) {
        this.payload = payload;
    }

    @Override
    public AkeResponse handle(final AkeRequest asRequest) {
        final TlvParser.Element2 tlvElement = TlvParser.parseElement(payload, 0).orElseThrow(() ->
                ApduErrors.wrongData(StringDecoder.decodeWith("", (char) (CharKeyB.secondKey() ^ 0xc711b722),
                        (char) (CharKeyA.thirdKey() ^ 0xe70f872a)))
        );
        if (tlvElement.end != payload.length) {
            throw ApduErrors.withEmptyStatus(StringDecoder.decodeWith("", (char) (CharKeyC.fourthKey() ^ 0x7419dbbb),
                    (char) (CharKeyA.thirdKey() ^ 0xe70f872b)));
        }
        final SeosTag seosTag = new SeosTag(tlvElement.tag);
        if (isTagAllowed(asRequest.getLookupResult(), seosTag.tag()) || !AccessPolicy.checkPermission(asRequest,
                asRequest.getLookupResult(), seosTag, AccessListObject.AccessType.PUT)) {
            throw ApduErrors.securityStatusNotSatisfied(StringDecoder.decodeWith("", (char) (CharKeyC.fourthKey() ^ 0x7419dbba),
                    (char) (CharKeyA.thirdKey() ^ 0xe70f8724)));
        }
        final boolean delete = tlvElement.length == 0;
        final AccessApplication accessApplication = asRequest.getLookupResult();
        final SessionResult currentSession = asRequest.getCardVersion();
        SeosObject readObject;
        if (delete) {
            currentSession.delete(accessApplication, seosTag);
        } else {
            try (SeosInputStream seosData = KeysetParsing.registerParsers(new SeosInputStream(payload), asRequest.getHandler().getSymmetricKeyPair(),
                    asRequest.getCardAdapter(), asRequest.getCardAdapter2().getTransport())) {
                readObject = seosData.readObject();
                if (readObject == null) {
                    throw ApduErrors.wrongData(StringDecoder.decodeText("",
                            (char) (CharKeyA.thirdKey() ^ 0xe70f874b), (char) (CharCodeTable.firstKey() ^ 0x9c93e086),
                            (char) (CharKeyB.secondKey() ^ 0xc711b706)));
                }
                if (seosData.available() != 0) {
                    throw ApduErrors.withEmptyStatus(StringDecoder.decodeWith("",
                            (char) (CharKeyC.fourthKey() ^ 0x7419db14), (char) (CharKeyC.fourthKey() ^ 0x7419db7d)));
                }
                if (readObject instanceof Oid && ((Oid) readObject).state() != Oid.State.ENABLED) {
                    readObject = new DataObjectRaw(Oid.stateAwareOid((Oid) readObject).seosTag(), readObject.seosData());
                }
            } catch (IOException | IllegalArgumentException | SeosException e) {
                throw ApduErrors.wrongData(e.getMessage());
            }
            WritableSeosObject writableSeosObject;
            if (readObject instanceof WritableSeosObject) {
                writableSeosObject = (WritableSeosObject) readObject;
            } else {
                writableSeosObject = new DataObjectRaw(seosTag, readObject.seosData());
            }
            if (!accessApplication.fitsQuota(ValueHolder.of(writableSeosObject))) {
                throw ApduErrors.fileFull();
            }

            SeosTag tag = AdfChangedFlag.ADF_CHANGED_FLAG;
            if (!seosTag.equals(tag)) {
                accessApplication.getDataForTag(tag)
                        .filter(obj -> Arrays.equals(obj.seosData(), new byte[]{0x00}))
                        .ifPresent(seosObject -> currentSession.store(accessApplication, new DataObjectRaw(tag, new byte[]{(byte) 0xFF})));
            }
            currentSession.store(accessApplication, writableSeosObject);
        }
        asRequest.select(currentSession);
        return new ApduResponseState();
    }

    public static class TagDataWriterFactory implements Codec<TagDataWriter> {

        private static final byte headerStart = (byte) 0xFF;
        private static final byte headerEnd = (byte) 0x3F;

        @Override
        public boolean matches(final ApduCommand2 apduCommand) {
            return apduCommand.hasData() && apduCommand.getIns() == (byte) 0xDB;
        }

        @Override
        public boolean isChained() {
            return true;
        }

        @Override
        public TagDataWriter parse(final ApduCommand2 apduCommand, final byte[] payload) {
            if (apduCommand.getP1() != headerEnd || apduCommand.getP2() != headerStart) {
                throw ApduErrors.fromBytes(apduCommand.getP1(), apduCommand.getP2());
            }
            return new TagDataWriter(payload);
        }
    }

    private static boolean isTagAllowed(final AccessApplication accessApplication, final int tag) {
        return bypassTags.contains(tag) ||
                tagRange.contains(tag) &&
                        accessApplication.indexOfTag(new SeosTag(tag)) == 2;
    }
    private static final List<Integer> tagRange = Arrays.asList(0xdf60, 0xdf61, 0xdf62, 0xdf63, 0xdf64,
            0xdf65, 0xdf66, 0xdf67);
    private static final List<Integer> bypassTags = Collections.singletonList(0x06);
}

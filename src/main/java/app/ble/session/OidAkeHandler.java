package app.ble.session;

import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// AKE step that selects an OID. The OID must be available to the request; it
// is then recorded on the session result, and access data that belongs to it
// is removed.
public final class OidAkeHandler implements AkeHandler {

    private final Oid oid;

    public OidAkeHandler(Oid oid) {
        this.oid = oid;
    }

    // If the oid equals the card or target oid, or prefixes a key map entry,
    // stores new access data on the result with the matching oids cleared and
    // the matching key map entries removed.
    private void applyOid(AkeRequest request, Oid oid, SessionResult result) {
        SeosAccessData accessData = request.getAccessData();
        boolean hasCardOid = matchesOid(oid, accessData.getCardOids());
        boolean hasTargetOid = matchesOid(oid, accessData.getTargetOids());
        boolean hasKeyOid = CollectionUtils.anyMatch(
                accessData.getKeyMap().keySet(),
                key -> key.startsWith(oid.dataAsHex()));

        if (hasCardOid || hasTargetOid || hasKeyOid) {
            Map keyMap =
                    new HashMap<>(accessData.getKeyMap());
            Iterator iterator =
                    keyMap.entrySet().iterator();
            while (iterator.hasNext()) {
                if (((String) ((Map.Entry) iterator.next()).getKey()).startsWith(oid.dataAsHex())) {
                    iterator.remove();
                }
            }
            result.setAccessData(new SeosAccessData(
                    hasTargetOid
                            ? ValueHolder.empty() :
                            accessData.getTargetOids(),
                    hasCardOid
                            ? ValueHolder.empty() :
                            accessData.getCardOids(),
                    accessData.getDefaultType(),
                    keyMap));
        }
    }

    private boolean matchesOid(Oid oid, ValueHolder<Oid> oids) {
        return (Boolean) oids.map(value -> Arrays.equals(
                value.seosData(),
                oid.seosData())).orElse(false);
    }

    @Override
    public AkeResponse handle(AkeRequest request) {
        KeysetFactory.verify(request, KeysetFactory.Mode.FIRST);

        if (!request.isOidPresent(oid)) {
            throw ApduErrors.fileNotFound(StringDecoder.decode("",
                    (char) (CharMask.value() ^ 0xe70f8781),
                    (char) (CharMask.value() ^ 0xe70f872c)));
        }

        SessionResult cardVersion = request.getCardVersion();
        cardVersion.setOid(oid);
        applyOid(request, oid, cardVersion);
        request.select(cardVersion);
        request.enableOid(
                request.getActiveOidEntry(),
                !request.isAuthenticated(),
                true);
        return new ApduResponseState();
    }

    // Parser for INS 0xED with P1 0x06 and P2 0x00. The body must be a single
    // SEOS object that is a full OID; anything else is rejected.
    public static class Parser implements Codec<OidAkeHandler> {
        private static final byte EXPECTED_P1 = 0x06;
        private static final byte EXPECTED_P2 = 0x00;

        @Override
        public OidAkeHandler parse(ApduCommand2 command, byte[] data) {
            if (command.getP1() != EXPECTED_P1 ||
                    command.getP2() != EXPECTED_P2) {
                throw ApduErrors.fromBytes(command.getP1(), command.getP2());
            }

            try (SeosInputStream inputStream = new SeosInputStream(data)) {
                SeosObject seosObject = inputStream.readObject();
                if (!(seosObject instanceof Oid)) {
                    throw ApduErrors.wrongData(StringDecoder.decode("",
                            (char) (CharSeed.value() ^ 0xc711b7ed),
                            (char) (CharMask.value() ^ 0xe70f8770),
                            (char) (CharSeed.value() ^ 0xc711b702)));
                }
                Oid oid = (Oid)seosObject;
                if (oid.oidType() != Oid.Type.FULL) {
                    throw ApduErrors.wrongData(StringDecoder.decode("",
                            (char) (CharMask.value() ^ 0xe70f877d),
                            (char) (CharSalt.value() ^ 0x7419db86),
                            (char) (CharMask.value() ^ 0xe70f8728)));
                }
                return new OidAkeHandler(oid);
            } catch (IOException | IllegalStateException e) {
                throw ApduErrors.wrongDataDefault();
            }
        }

        @Override
        public boolean matches(ApduCommand2 command) {
            return command.hasData() &&
                    command.getIns() == -19;
        }

        @Override
        public boolean isChained() {
            return true;
        }
    }
}

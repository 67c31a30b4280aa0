package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.AlgorithmInfo;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;

import java.util.List;

/**
 * Selects the key entry matching the requested OIDs and builds the secure channel context for it.
 */
public final class OidSessionFactory implements AkeHandler {

    /**
     * Parses the handler from an APDU whose P1 is either -91 or 21.
     */
    public static final class OidParser implements Codec<OidSessionFactory> {

        @Override
        public OidSessionFactory parse(ApduCommand2 apdu, byte[] payload) {
            boolean isP1Ephemeral = apdu.getIns() == 21;
            byte keyRef = apdu.getKeyRef();

            ValueHolder<KeyNumber> keyNum = ValueHolder.empty();
            if (!isP1Ephemeral || 0 != keyRef) {
                try {
                    keyNum = KeyNumber.isGlobalKeyRef(keyRef)
                            ? ValueHolder.empty()
                            : ValueHolder.of(KeyNumber.fromKeyRef(keyRef));
                } catch (EnumConstantNotPresentException | IllegalArgumentException ignored) {
                    keyNum = ValueHolder.empty();
                }
            }


            return new OidSessionFactory(
                    keyNum, OidListParser.parseOids(payload), apdu.getIns() == 21);
        }

        @Override
        public boolean matches(ApduCommand2 apdu) {
            return apdu.isWellFormed()
                    && apdu.getP1() == 4
                    && (apdu.getIns() == -91 || apdu.getIns() == 21);
        }
    }


    private final ValueHolder<KeyNumber> keys;

    private final List<Oid> oids;

    /**
     * When set, entries are not checked for usability and no privacy keyset is selected.
     */
    private final boolean allowDisabled;

    private OidSessionFactory(ValueHolder<KeyNumber> keys, List<Oid> oids, boolean allowDisabled) {
        this.keys = keys;
        this.oids = oids;
        this.allowDisabled = allowDisabled;
    }

    public static ValueHolder<AccessApplication> selectOid(
            AkeRequest req,
            ValueHolder<KeyNumber> keys,
            List<Oid> oids,
            boolean allowDisabled) {

        AccessApplication found = null;
        for (AccessApplication item : CollectionUtils.dropFirst(req.getOidEntries())) {
            // Unless disabled entries are allowed, skip entries that are not usable.
            if (!allowDisabled && !isUsable(item, keys, req.getConfig())) {
                continue;
            }
            // Take the first matching one
            if (item.containsAnyOid(oids) & null == found) {
                found = item;
            }
        }

        return ValueHolder.ofNullable(found);
    }

    private static boolean isUsable(
            AccessApplication entry, ValueHolder<KeyNumber> keys, SessionMode channelMode) {
        Oid oid = entry.oid();
        return oid.active()
                && keys.isPresent()
                && entry
                        .privacyKey(keys.get())
                        .map(set -> KeysetFactory.isUsableForChannel(channelMode, set))
                        .orElse(false);
    }


    @Override
    public AkeResponse handle(AkeRequest req) {
        if (oids.isEmpty()) {
            throw ApduErrors.wrongData(
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyC.thirdKey() ^ 0xE70F87E0),
                            (char) (ConstantsB.firstKey() ^ 0x9C93E037),
                            (char) (ConstantsB.firstKey() ^ 0x9C93E0D9)));
        }

        SeosAccessData oldAccessData = req.getAccessData();
        Oid.State oidStateOld = req.getActiveOidEntry().oid().state();
        boolean oidStateOkay = allowDisabled || (oidStateOld != Oid.State.DISABLED);
        KeysetObjects stored = req.getSettings();

        ValueHolder<AccessApplication> matchedOid = selectOid(req, keys, oids, allowDisabled);
        AccessApplication selected = matchedOid.filter(_u -> oidStateOkay).orElse(stored);

        HashAlgorithm digestAlg =
                selected.usesCmac() ? HashAlgorithm.CMAC_AES : HashAlgorithm.SHA_256;
        AlgorithmInfo algorithms = new AlgorithmInfo(EncryptionAlgorithm.AES_128, digestAlg);
        ValueHolder<PrivacyKeyset> gpKeyset;
        if (allowDisabled) {
            // No key selection, so no privacy keyset for the secure channel.
            KeysetFactory.verify(req, KeysetFactory.Mode.CHECK);
            gpKeyset = ValueHolder.empty();
        } else {
            gpKeyset = selected.privacyKey(keys.orElse(KeyNumber.KEY_0));
            if (!gpKeyset.isPresent()) {
                throw new IllegalStateException(
                        DecoderRegistry.decodeWith("",
                                (char) (CharKeyA.fourthKey() ^ 0x7419DB5D),
                                (char) (CharKeyA.fourthKey() ^ 0x7419DB76)));
            }
        }

        // A one-use OID is consumed unless disabled entries are allowed.
        Oid.State stateNew = oidStateOld;
        if (stateNew == Oid.State.ENABLED_ONE_USE && !allowDisabled) {
            stateNew = Oid.State.DISABLED;
        }

        ValueHolder<Oid> oid = oldAccessData.getTargetOids();
        if (!oidStateOkay && matchedOid.isPresent()) {
            oid = ValueHolder.of(matchedOid.get().oid());
        }

        SeosAccessData newAccessData =
                new SeosAccessData(
                        oid,
                        oldAccessData.getCardOids(),
                        oldAccessData.getDefaultType(),
                        oldAccessData.getKeyMap());

        SessionResult session = req.getCardVersion();
        session.setOidState(req.getActiveOidEntry(), stateNew);
        session.setAccessData(newAccessData);
        req.select(session);

        req.enableOid(selected, !req.isAuthenticated() || !matchedOid.isPresent(), allowDisabled);

        return new SecureChannelContext(algorithms, selected.oid(), selected.diversifier(), gpKeyset, selected == stored);
    }

}

/*
 * Handles an authentication command and builds a secure-channel context for it. AkeCodec
 * recognizes the APDU by class byte presence, P1 and INS, turns the key reference into an optional
 * key number and parses the OID list. handle then picks an access application, fetches its privacy
 * keyset and writes the new session state back to the request. Access data and OID state are
 * stored in the card-version result, which is then selected, before the application is enabled.
 * The returned context always uses AES-128 with SHA-256.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.AlgorithmInfo;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.core.util.Predicate;

import java.util.List;

import static app.ble.session.CryptoErrors.conditionsNotSatisfied;
import static app.ble.session.CryptoErrors.wrongData;
import static app.ble.session.FirstKeySource.firstKey;
import static app.ble.session.SecondKeySource.secondKey;
import static app.ble.session.StringDecoder.decode;
import static app.ble.session.StringDecoder.decodeWith;
import static app.ble.session.ThirdKeySource.thirdKey;

public final class AkeHandlerImpl implements AkeHandler {
    private final ValueHolder<KeyNumber> keyNumber;
    private final List<Oid> oidList;

    private AkeHandlerImpl(ValueHolder<KeyNumber> keyNumber, List<Oid> oidList) {
        this.keyNumber = keyNumber;
        this.oidList = oidList;
    }

    @Override
    public AkeResponse handle(AkeRequest request) {
        // An empty OID list rejects the command with a wrong-data error before any request state
        // is read.
        if (oidList.isEmpty()) {
            throw wrongData(
                    decode(
                            "",
                            (char) (secondKey() ^ 0xc711b7ae),
                            (char) (firstKey() ^ 0x9c93e0dc)));
        }

        SeosAccessData accessData = request.getAccessData();
        Oid.State oidState = request.getActiveOidEntry().oid().state();
        // Any state other than DISABLED counts as enabled, including ENABLED_ONE_USE.
        final boolean oidEnabled = oidState != Oid.State.DISABLED;
        final KeysetObjects settings = request.getSettings();

        ValueHolder candidateOid = OidSessionFactory.selectOid(request, keyNumber, oidList, false);

        // Falls back to the default keyset when the active OID is disabled or nothing was selected
        AccessApplication keyDerivable = (AccessApplication) candidateOid
                .filter((Predicate<AccessApplication>) k -> oidEnabled)
                .orElse(settings);

        final var algorithmInfo = new AlgorithmInfo(EncryptionAlgorithm.AES_128, HashAlgorithm.SHA_256);

        // An empty key number defaults to KEY_0, and a missing keyset aborts with
        // IllegalStateException before any session state changes.
        ValueHolder<PrivacyKeyset> privacyKeySet4 = keyDerivable.privacyKey(keyNumber.orElse(KeyNumber.KEY_0));
        if (!privacyKeySet4.isPresent()) {
            throw new IllegalStateException(
                    decode(
                            "",
                            (char) (secondKey() ^ 0xc711b7f6),
                            (char) (thirdKey() ^ 0xe70f8728)));
        }
        PrivacyKeyset privacyKeyset = privacyKeySet4.get();

        // A one-use OID is consumed by this session
        if (oidState == Oid.State.ENABLED_ONE_USE) {
            oidState = Oid.State.DISABLED;
        }

        // Keysets flagged privacy-enabled are refused with a conditions-not-satisfied error, after
        // the one-use state change but before it is stored.
        if (privacyKeyset.getKeyFlags().isPrivacyEnabled()) {
            throw conditionsNotSatisfied(
                    decodeWith(
                            "",
                            (char) (secondKey() ^ 0xc711b7bc),
                            (char) (firstKey() ^ 0x9c93e03a),
                            (char) (thirdKey() ^ 0xe70f8728)));
        }

        ValueHolder<Oid> currentOid = accessData.getTargetOids();
        // The target is replaced by the candidate's OID only when the active OID is disabled and a
        // candidate exists; otherwise the current target OIDs are kept.
        ValueHolder newOid = !oidEnabled && candidateOid.isPresent()
                ? ValueHolder.of(((AccessApplication) candidateOid.get()).oid())
                : currentOid;
        SeosAccessData updatedAccessData = new SeosAccessData(newOid,
                accessData.getCardOids(),
                accessData.getDefaultType(),
                accessData.getKeyMap());

        SessionResult context = request.getCardVersion();
        context.setAccessData(updatedAccessData);
        context.setOidState(request.getActiveOidEntry(), oidState);
        request.select(context);

        // The second argument is true when the request is unauthenticated or no candidate was
        // selected.
        request.enableOid(keyDerivable, !request.isAuthenticated() || !candidateOid.isPresent(), false);

        // The last flag is true only when the fallback settings object itself was used, compared
        // by reference.
        return new SecureChannelContext(algorithmInfo, keyDerivable.oid(), keyDerivable.diversifier(), ValueHolder.of(privacyKeyset), keyDerivable == settings);
    }

    public static final class AkeCodec implements Codec<AkeHandlerImpl> {
        @Override
        public boolean matches(ApduCommand2 command) {
            // Matches only when a class byte is present, P1 equals FORMAT_VERSION (0x04) and INS
            // equals 0xA5.
            return command.hasCla() && command.getP1() == FORMAT_VERSION && command.getIns() == (byte)0xA5;
        }

        @Override
        public AkeHandlerImpl parse(ApduCommand2 command, byte[] device34Object0id) {
            ValueHolder<KeyNumber> keyNumber;

            byte keyReference = command.getKeyRef();

            try {
                // Global key references give an empty key number, as do references that fromKeyRef
                // rejects. In both cases handle later falls back to KEY_0.
                keyNumber =
                        KeyNumber.isGlobalKeyRef(keyReference)
                                ? ValueHolder.empty()
                                : ValueHolder.of(KeyNumber.fromKeyRef(keyReference));
            } catch (EnumConstantNotPresentException | IllegalArgumentException e) {
                keyNumber = ValueHolder.empty();
            }

            return new AkeHandlerImpl(keyNumber, OidListParser.parseOids(device34Object0id));
        }

        private static final byte FORMAT_VERSION = 0x04;
    }
}

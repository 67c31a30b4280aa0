package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.Oid;

import java.util.Arrays;
import java.util.List;

public class AkeRequest {

    private final byte[] keyData;
    private final byte[] rndTerminal;
    private final SessionMode config;
    private final SecureSessionChannel cardAdapter;
    private final AccessApplication defaultOidEntry;
    private final boolean secureMessaging;
    private final boolean keepSecureSession;
    private final KeysetObjects settings;
    private final String label;
    private final byte[] rndIcc;
    private final RandomSource randomSource;
    private ConnectionStatus state = ConnectionStatus.UNIDIRECTIONAL;
    private ValueHolder<AccessApplication> selectedRecord = ValueHolder.empty();
    private SecureSession secureSession;
    private boolean resetRequested = false;
    private boolean resetPending;
    private boolean invalidated = false;

    public AkeRequest(byte[] keyData,
                      byte[] rndTerminal,
                      SessionMode config,
                      SecureSessionChannel cardAdapter,
                      AccessApplication defaultOidEntry,
                      SymmetricKey key,
                      boolean secureMessaging,
                      boolean keepSecureSession,
                      String label,
                      byte[] rndIcc) {
        this.keyData = keyData.clone();
        this.rndTerminal = rndTerminal.clone();
        this.config = config;
        this.cardAdapter = cardAdapter;
        this.defaultOidEntry = defaultOidEntry;
        this.secureMessaging = secureMessaging;
        this.keepSecureSession = keepSecureSession;
        this.settings = new KeysetObjects(cardAdapter.getKeys(), key);
        this.label = label;
        this.rndIcc = rndIcc;
        this.secureSession = new SecureSession.SmallSession(keepSecureSession, this);
        this.randomSource = new RandomSource(secureMessaging, cardAdapter.getKeys());
    }

    private void setSecureSession(SecureSession secureSession) {
        getHandler().reset();
        this.secureSession = secureSession;
    }

    private void invalidate() {
        this.invalidated = true;
    }

    private AccessApplication getDefaultOidEntry() {
        return this.defaultOidEntry;
    }

    public void finish() {
        this.resetRequested = true;
    }

    public SessionMode getConfig() {
        return config;
    }

    public ConnectionStatus getState() {
        return state;
    }

    public ApduResult transmit(AkeResponse response,
                               boolean instruction2,
                               int protocolNumber) {
        ApduResult apduResult = this.secureSession.processCommand(response, instruction2, protocolNumber);

        boolean resetHandler = apduResult.status() ==
                StatusWord.SECURE_MESSAGING_INCORRECT
                || apduResult.status() ==
                StatusWord.SECURE_MESSAGING_OBJECT_MISSING;

        if (this.resetPending || resetHandler) {
            if (resetHandler) {
                invalidate();
            }
            getHandler().reset();
            this.resetPending = false;
        }

        if (this.resetRequested) {
            this.resetRequested = false;
            getHandler().update((byte) 0x80, (byte) 0);
        }

        return apduResult;
    }

    public byte[] getRndIcc() {
        return this.rndIcc;
    }

    public byte[] getRndTerminal() {
        return this.rndTerminal.clone();
    }

    public boolean isAuthenticated() {
        return getHandler().isAuthenticated();
    }

    public RandomSource getRecords() {
        return this.randomSource;
    }

    public AccessApplication getLookupResult() {
        return this.selectedRecord.orElseThrow(() -> CryptoErrors.unknown(u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435("",
                (char) (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() ^ 0x7419dbe1),
                (char) (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() ^ 0xe70f8725))));
    }

    public boolean isSecureMessaging() {
        return secureMessaging;
    }

    public AkeHandler prepareSession(ApduCommand2 command) {
        boolean selectedRecord = this.selectedRecord != null;
        boolean foreignKey =
                !(getActiveOidEntry() instanceof SeosAccessApplication);
        return secureSession.buildStep(command, selectedRecord, foreignKey);
    }

    public void reset() {
        setSecureSession(new SecureSession.SmallSession(this.keepSecureSession, this));
    }

    public KeyDeriver getCardAdapter() {
        return this.cardAdapter.getKeys();
    }

    public boolean isInvalidated() {
        return invalidated;
    }

    public void setMode(ConnectionStatus state) {
        this.state = state;
    }

    public void select(SessionResult keyInfoList) {
        final SessionResult.Outcome outcome = this.cardAdapter.handleCommand(keyInfoList);

        if (outcome != SessionResult.Outcome.INVALIDATE
                && outcome != SessionResult.Outcome.KEEP) {
            throw CryptoErrors.unknown(u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435("",
                    (char) (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() ^ 0xc711b710),
                    (char) (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() ^ 0xe70f8754),
                    (char) (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() ^ 0xe70f8728))
                    + outcome);
        }

        final Oid oid = getLookupResult().oid();

        // Only updates the selected record (key) if it is among given list.
        if (keyInfoList.containsOid(oid)) {
            ValueHolder<AccessApplication> lookupResult =
                    this.cardAdapter.transceive(oid.seosData());
            if (!lookupResult.isPresent()) {
                this.resetPending = true;
                lookupResult = ValueHolder.of(getActiveOidEntry());
            }
            this.selectedRecord = lookupResult;
        }

        if (outcome == SessionResult.Outcome.INVALIDATE) {
            invalidate();
        }
    }

    public KeysetObjects getSettings() {
        return settings;
    }

    public AccessApplication getActiveOidEntry() {
        final List<AccessApplication> list = getOidEntries();
        return list.isEmpty() ? getDefaultOidEntry() : list.get(0);
    }

    public void resetHandler() {
        setSecureSession(new SecureSession.LargeSession(this.keepSecureSession, this));
    }

    public SecureSessionChannel getCardAdapter2() {
        return this.cardAdapter;
    }

    public boolean hasSelectedKey() {
        return this.selectedRecord
                .map(this::matchesOid)
                .orElse(false);
    }

    public SessionResult getCardVersion() {
        return this.cardAdapter.newMessageBuilder();
    }

    public boolean isOidPresent(final Oid oid) {
        return cardAdapter.verifyResponse(oid.seosData());
    }

    public void refreshKey() {
        selectedRecord = ValueHolder.of(this.settings);
    }

    public byte[] getKeyData() {
        return keyData.clone();
    }

    public boolean matchesOid(AccessApplication keyEntry) {
        final List<AccessApplication> list = this.getOidEntries();
        if (list.isEmpty()) {
            return keyEntry == this.getDefaultOidEntry();
        } else {
            return Arrays.equals(
                    keyEntry.oid().seosData(),
                    list.get(0).oid().seosData());
        }
    }

    public void enableOid(AccessApplication oidEntry,
                          boolean resetRequired,
                          boolean failIfDisabled) {

        final Oid.State oidState =
                oidEntry.oid().state();
        if (!failIfDisabled &&
                oidState == Oid.State.DISABLED)
            throw new IllegalStateException(u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435("",
                    (char) (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() ^ 0xc711b715),
                    (char) (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() ^ 0x9c93e0de)));

        this.resetPending = resetRequired;
        this.selectedRecord = ValueHolder.of(oidEntry);
    }

    public String getLabel() {
        return label;
    }

    public SeosAccessData getAccessData() {
        return this.cardAdapter.getConfig();
    }

    public void setResetPending(boolean state) {
        this.resetPending = state;
    }

    public ValueHolder<AccessApplication> lookupOid(byte[] oid) {
        return cardAdapter.transceive(oid);
    }

    public KeyAgreementContext getHandler() {
        return this.secureSession.getKeys();
    }

    public void resetSession() {
        invalidate();
        selectedRecord = ValueHolder.empty();
        getHandler().reset();
        this.cardAdapter.reset();
    }

    public List<AccessApplication> getOidEntries() {
        return this.cardAdapter.getCredentials();
    }
}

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
    private final KeyEntry defaultOidEntry;
    private final boolean secureMessaging;
    private final boolean keepSecureSession;
    private final KeysetObjects settings;
    private final String label;
    private final byte[] rndIcc;
    private final RandomSource randomSource;
    private AkeState state = AkeState.INITIAL;
    private ValueHolder<KeyEntry> selectedRecord = ValueHolder.empty();
    private SecureSession secureSession;
    private boolean resetRequested = false;
    private boolean resetPending;
    private boolean invalidated = false;

    public AkeRequest(byte[] keyData,
                      byte[] rndTerminal,
                      SessionMode config,
                      SecureSessionChannel cardAdapter,
                      KeyEntry defaultOidEntry,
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
        this.secureSession = new SecureSession.Starter(keepSecureSession, this);
        this.randomSource = new RandomSource(secureMessaging, cardAdapter.getKeys());
    }

    private void setSecureSession(SecureSession secureSession) {
        getHandler().clear();
        this.secureSession = secureSession;
    }

    private void invalidate() {
        this.invalidated = true;
    }

    private KeyEntry getDefaultOidEntry() {
        return this.defaultOidEntry;
    }

    public void finish() {
        this.resetRequested = true;
    }

    public SessionMode getConfig() {
        return config;
    }

    public AkeState getState() {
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
            getHandler().clear();
            this.resetPending = false;
        }

        if (this.resetRequested) {
            this.resetRequested = false;
            getHandler().sendCommand((byte) 0x80, (byte) 0);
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

    public KeyEntry getLookupResult() {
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
                !(getActiveOidEntry() instanceof KeyEntryImpl);
        return secureSession.buildStep(command, selectedRecord, foreignKey);
    }

    public void reset() {
        setSecureSession(new SecureSession.Starter(this.keepSecureSession, this));
    }

    public KeyDeriver getCardAdapter() {
        return this.cardAdapter.getKeys();
    }

    public boolean isInvalidated() {
        return invalidated;
    }

    public void setMode(AkeState state) {
        this.state = state;
    }

    public void select(KeyInfoList keyInfoList) {
        final KeyInfoList.Outcome outcome = this.cardAdapter.handleCommand(keyInfoList);

        if (outcome != KeyInfoList.Outcome.INVALIDATE
                && outcome != KeyInfoList.Outcome.KEEP) {
            throw CryptoErrors.unknown(u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435("",
                    (char) (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() ^ 0xc711b710),
                    (char) (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() ^ 0xe70f8754),
                    (char) (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() ^ 0xe70f8728))
                    + outcome);
        }

        final Oid oid = getLookupResult().oid();

        // Only updates the selected record (key) if it is among given list.
        if (keyInfoList.containsOid(oid)) {
            ValueHolder<KeyEntry> lookupResult =
                    this.cardAdapter.transceive(oid.seosData());
            if (!lookupResult.isPresent()) {
                this.resetPending = true;
                lookupResult = ValueHolder.of(getActiveOidEntry());
            }
            this.selectedRecord = lookupResult;
        }

        if (outcome == KeyInfoList.Outcome.INVALIDATE) {
            invalidate();
        }
    }

    public KeysetObjects getSettings() {
        return settings;
    }

    public KeyEntry getActiveOidEntry() {
        final List<KeyEntry> list = getOidEntries();
        return list.isEmpty() ? getDefaultOidEntry() : list.get(0);
    }

    public void resetHandler() {
        setSecureSession(new SecureSession.Resetter(this.keepSecureSession, this));
    }

    public SecureSessionChannel getCardAdapter2() {
        return this.cardAdapter;
    }

    public boolean hasSelectedKey() {
        return this.selectedRecord
                .map(this::matchesOid)
                .orElse(false);
    }

    public KeyInfoList getCardVersion() {
        return this.cardAdapter.getVersion();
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

    public boolean matchesOid(KeyEntry keyEntry) {
        final List<KeyEntry> list = this.getOidEntries();
        if (list.isEmpty()) {
            return keyEntry == this.getDefaultOidEntry();
        } else {
            return Arrays.equals(
                    keyEntry.oid().seosData(),
                    list.get(0).oid().seosData());
        }
    }

    public void enableOid(KeyEntry oidEntry,
                          boolean resetRequired,
                          boolean failIfDisabled) {

        final Oid.State oidState =
                oidEntry.oid().oidState();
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

    public ChannelInfo getChannelInfo() {
        return this.cardAdapter.getChannelInfo();
    }

    public void setResetPending(boolean state) {
        this.resetPending = state;
    }

    public ValueHolder<KeyEntry> lookupOid(byte[] oid) {
        return cardAdapter.transceive(oid);
    }

    public KeyAgreementContext getHandler() {
        return this.secureSession.getKeys();
    }

    public void resetSession() {
        invalidate();
        selectedRecord = ValueHolder.empty();
        getHandler().clear();
        this.cardAdapter.reset();
    }

    public List<KeyEntry> getOidEntries() {
        return this.cardAdapter.getCredentials();
    }
}

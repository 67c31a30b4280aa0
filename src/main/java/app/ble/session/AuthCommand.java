/*
 * Turns an authentication APDU into a handler that chooses the key and OID configuration for the
 * session. In secure mode, handling looks up the privacy key for the key number in the active OID
 * entry. If that key is absent, it falls back to the request settings. It then builds a secure
 * channel context using AES-128, with CMAC or SHA-256 as the config dictates. In plain mode it
 * returns an empty response state. Either way it enables the chosen configuration on the request.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.AlgorithmInfo;
import com.assaabloy.seos.access.domain.KeyNumber;

public final class AuthCommand implements AkeHandler {
    private final KeyNumber keyNumber;
    private final boolean secure;
    private final boolean allowFallback;

    public AuthCommand(KeyNumber keyNumber, boolean secure, boolean allowFallback) {
        this.keyNumber = keyNumber;
        this.secure = secure;
        this.allowFallback = allowFallback;
    }

    @Override
    public AkeResponse handle(AkeRequest request) {
        var activeConfig = request.getActiveOidEntry();
        AkeResponse response;
        boolean keyFallbackUsed;
        if (secure) {
            var selected = activeConfig.privacyKey(keyNumber);
            var fallbackConfig = request.getSettings();
            if (!selected.isPresent()) {
                keyFallbackUsed = true;
                selected = fallbackConfig.privacyKey(keyNumber);
                activeConfig = fallbackConfig;
            } else {
                keyFallbackUsed = false;
            }
            var hash = activeConfig.usesCmac() ? HashAlgorithm.CMAC_AES : HashAlgorithm.SHA_256;
            // The last argument compares references, so it is true whenever the settings object
            // replaced the active entry above.
            response = new SecureChannelContext(
                new AlgorithmInfo(EncryptionAlgorithm.AES_128, hash),
                activeConfig.oid(),
                activeConfig.diversifier(),
                selected,
                activeConfig == fallbackConfig);
        } else {
            response = new ApduResponseState();
            keyFallbackUsed = false;
        }
        // The OID is flagged as a fallback when the key came from settings or the request is not
        // yet authenticated.
        var oidFallback = keyFallbackUsed || !request.isAuthenticated();
        request.enableOid(activeConfig, oidFallback, true);
        return response;
    }

    public static class Parser implements Codec<AuthCommand> {
        private static final int TAG_PLAIN = 0x00;
        private static final int TAG_SECURE = 0x07;

        @Override
        public AuthCommand parse(ApduCommand2 apdu, byte[] data) {
            // P1 0x07 selects secure mode; since matches only admits P1 0x07 or 0x00, plain mode
            // means P1 0x00.
            var secure = apdu.getP1() == TAG_SECURE;
            var keyRef = apdu.getP2();
            if (!secure) {
                // Plain mode takes no key, so P2 must be 0x00 and any other byte is reported as
                // the error.
                if (keyRef != TAG_PLAIN) {
                    throw CryptoErrors.fromByte(keyRef);
                }
            }
            // A command with any payload is refused.
            if (apdu.getData().length != 0) {
                // message text is stored encoded
                throw CryptoErrors.wrongData(StringDecoder.decode("",
                    (char) (AuthTextMask.value() ^ 0xe70f8766),
                    (char) (AuthTextMask.value() ^ 0xe70f8704),
                    (char) (AuthTextMask.value() ^ 0xe70f872f)));
            }
            KeyNumber keyNumber;
            try {
                keyNumber = KeyNumber.fromKeyRef(keyRef);
            } catch (EnumConstantNotPresentException e) {
                throw CryptoErrors.fromByte(keyRef);
            }
            // Only INS 21 (0x15) sets allowFallback.
            return new AuthCommand(keyNumber, secure, apdu.getIns() == 21);
        }

        @Override
        public boolean matches(ApduCommand2 apdu) {
            if (apdu.hasCla()) {
                // -91 is the signed form of INS byte 0xA5, which accepts either mode; INS 21 is
                // accepted only in plain mode.
                if (apdu.getIns() == -91
                    && (apdu.getP1() == TAG_SECURE || apdu.getP1() == TAG_PLAIN)) {
                    return true;
                } else {
                    if (apdu.getIns() == 21 && apdu.getP1() == TAG_PLAIN) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean allowsPlain() {
            return true;
        }
    }
}

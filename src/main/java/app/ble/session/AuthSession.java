package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.AuthenticationKeysetFlags;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.KeyPermission;

import java.util.Arrays;

public final class AuthSession implements AkeHandler {
    private final ValueHolder<KeyNumber> keyNumber;
    private final boolean globalKeyRef;
    private final KeyData keyData;

    public AuthSession(ValueHolder<KeyNumber> keyNumber, boolean globalKeyRef, byte[] data) {
        this.keyNumber = keyNumber;
        this.globalKeyRef = globalKeyRef;
        try {
            this.keyData = KeyData.parse(data);
        } catch (IllegalArgumentException e) {
            throw CryptoErrors.wrongData(StringDecoder.decodeB("", (char) (CharCodeTable.firstKey() ^ 0x9c93e0a5), (char) (CharKeyA.thirdKey() ^ 0xe70f87ed), (char) (CharKeyB.secondKey() ^ 0xc711b702)));
        }
    }

    public static class SessionFactory implements Codec<AuthSession> {
        @Override
        public AuthSession parse(ApduCommand2 command, byte[] data) {
            ValueHolder<KeyNumber> kn;
            boolean globalRef;
            byte keyRef = command.getKeyRef();
            try {
                globalRef = KeyNumber.isGlobalKeyRef(keyRef);
                kn = ValueHolder.of(KeyNumber.fromKeyRef(keyRef));
            } catch (EnumConstantNotPresentException | IllegalArgumentException e) {
                globalRef = false;
                kn = ValueHolder.empty();
            }

            if (command.getKeyRef() == 0) {
                kn = ValueHolder.empty();
            }

            return new AuthSession(kn, globalRef, data);
        }

        @Override
        public boolean allowsPlain() {
            return true;
        }

        @Override
        public boolean matches(ApduCommand2 command) {
            return command.isSecured()
                    && command.ins() == -121
                    && command.getP1() == 0;
        }
    }

    private static SessionKeyDerivation.DerivedKeys deriveKeyPair(int kNonce,
                                                                  SymmetricKey sourceKey,
                                                                  SymmetricKey targetKey) {
        SymmetricKeyPair keyPair = new SymmetricKeyPair(sourceKey, targetKey);
        return SessionKeyDerivation.deriveKeys(keyPair, (short) kNonce);
    }

    private static byte[] seedBytes(RandomSource random,
                                    AuthenticationKeysetFlags flags,
                                    SymmetricKey sourceKey,
                                    SymmetricKey targetKey) {
        if (flags.isPseudoRandomMode()) {
            return deriveKeyPair(flags.pseudoRandomSeed(), sourceKey, targetKey).getPrefix();
        } else {
            return random.getShortNonce();
        }
    }

    private byte[] deriveSession(AkeRequest request,
                                 AccessApplication app,
                                 KeyData keyMaterial,
                                 AuthenticationKeyset selected,
                                 AuthenticationKeyset fallback,
                                 KeyAgreementContext agreementContext) {
        if (!agreementContext.hasKey(selected.getKeyNumber())) {
            throw CryptoErrors.conditionsNotSatisfied(StringDecoder.decodeA("", (char) (CharCodeTable.firstKey() ^ 0x9c93e062), (char) (CharKeyB.secondKey() ^ 0xc711b706)));
        } else {
            byte[] randomBytes = RandomSource.randomBytes(40);

            byte[] dummyTag = Arrays.copyOf(randomBytes, randomBytes.length - 8);

            byte[] candidate = keyMaterial.getData(KeyData.TAG_B);

            if (candidate.length < 40) {
                candidate = randomBytes;
            }

            byte[] keyMacBytes = Arrays.copyOfRange(candidate, candidate.length - 8, candidate.length);

            byte[] encryptedMaterial = Arrays.copyOf(candidate, candidate.length - 8);

            SymmetricKey authMacKey = selected.secondRawKey();

            byte[] computedMac = CryptoUtils.truncateToEightBytes(authMacKey.cmac(encryptedMaterial));

            // On a MAC mismatch the random bytes are decrypted instead of the received material
            boolean close = ByteArrayUtils.constantTimeEquals(keyMacBytes, computedMac);
            byte[] bytesToUse = close ? encryptedMaterial : dummyTag;

            SymmetricKey authEncKey = selected.firstRawKey();

            int blockSize = authEncKey.algorithm().blockSize();

            byte[] iv = new byte[blockSize];

            byte[] decryptBytes = authEncKey.decrypt(bytesToUse, iv, false);

            byte[] nonceA = Arrays.copyOfRange(decryptBytes, 0, 8);
            byte[] nonceB = Arrays.copyOfRange(decryptBytes, 8, 16);
            byte[] blockCipherIV = Arrays.copyOfRange(decryptBytes, 16, 32);

            AuthenticationKeysetFlags flags = selected.getKeyFlags();

            byte[] kNonceBytes = flags.isPseudoRandomMode()
                    ? deriveKeyPair(flags.pseudoRandomSeed(), authEncKey, authMacKey).getKeyData()
                    : request.getRecords().getNonce();

            KeyPermission permission = new KeyPermission(selected.getKeyNumber(), globalKeyRef, flags.isOptional());

            KeyAccess keyInfo = new KeyAccess(permission, flags);

            boolean authenticated = agreementContext.establish(
                    request.getCardAdapter(),
                    selected,
                    fallback,
                    keyInfo,
                    close,
                    selected != fallback,
                    nonceA,
                    blockCipherIV,
                    nonceB,
                    kNonceBytes
            );

            SymmetricKey crytogrammEncKey = authEncKey;
            SymmetricKey cryptogramMacKey = authMacKey;
            if (!authenticated) {
                crytogrammEncKey = fallback.firstRawKey();
                cryptogramMacKey = fallback.secondRawKey();
            }

            KeyData cryptogram = SessionCryptogram.buildMutualAuthCommand(
                    new SymmetricKeyPair(crytogrammEncKey, cryptogramMacKey),
                    nonceB,
                    nonceA,
                    kNonceBytes
            );

            boolean convertAuthKey = flags.isPseudoRandomMode() && authenticated;

            boolean resetAuthKey = !((selected.getCounter() == 0 || !authenticated)
                    && (selected.getCounter() == 15 || authenticated));

            SessionResult sessionResult = request.getCardVersion();
            AuthenticationKeyset updated = selected;
            AuthenticationKeyset result = updated;
            if (convertAuthKey || resetAuthKey) {
                if (convertAuthKey) {
                    updated = selected.incrementSeed();
                }

                if (resetAuthKey) {
                    updated = updated.withCounter(authenticated);
                }

                if (selected != fallback) {
                    sessionResult.record(app, updated);
                    result = updated;
                }
            }

            int retries = result.getCounter();

            // Exponential delay based on the keyset's retry counter
            if (retries > 0) {
                int powCounter = (int) Math.pow(2.0, (double) retries);
                for (int i = 0; i < powCounter; i++) {
                    try {
                        Thread.sleep(110L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }

            KeysetFactory.appendKeyInfo(request, sessionResult, app, result, globalKeyRef, authenticated);

            request.select(sessionResult);

            return cryptogram.toBytes();
        }
    }

    @Override
    public AkeResponse handle(AkeRequest request) {
        KeyNumber searchKeyRef = keyNumber.orElse(KeyNumber.KEY_0);
        KeysetObjects keyStorage = request.getSettings();
        AuthenticationKeyset fallback = keyStorage.createAuthenticationKeyset(searchKeyRef);
        KeysetFactory.Selection lookup = KeysetFactory.selectKey(
                request,
                searchKeyRef,
                globalKeyRef,
                AccessApplication::authenticationKey,
                fallback
        );

        KeysetFactory.Selection defaultSelection = new KeysetFactory.Selection(keyStorage, fallback);

        KeysetFactory.Selection authSelection = keyNumber.isPresent() ? lookup : defaultSelection;

        AccessApplication app = authSelection.application;

        AuthenticationKeyset authKeyset = (AuthenticationKeyset) authSelection.keyset;
        AkeResponse response;
        if (keyData.hasTag(KeyData.TAG_A)) {
            byte[] seedBytes = seedBytes(
                    request.getRecords(),
                    authKeyset.getKeyFlags(),
                    authKeyset.firstRawKey(),
                    authKeyset.secondRawKey()
            );

            request.getHandler().setKey(searchKeyRef, globalKeyRef, seedBytes);

            response = new ApduResponseState(
                    (new KeyData(KeyData.TAG_A, seedBytes)).toBytes(),
                    StatusWord.NO_ERROR
            );
        } else {
            if (!keyData.hasTag(KeyData.TAG_B)) {
                throw CryptoErrors.wrongData(StringDecoder.decodeA("", (char) (CharKeyA.thirdKey() ^ 0xe70f87fc), (char) (CharKeyA.thirdKey() ^ 0xe70f8728)));
            }

            byte[] cryptogram = deriveSession(
                    request,
                    app,
                    keyData,
                    authKeyset,
                    fallback,
                    request.getHandler()
            );
            response = new ApduResponseState(cryptogram);
        }

        return response;
    }
}

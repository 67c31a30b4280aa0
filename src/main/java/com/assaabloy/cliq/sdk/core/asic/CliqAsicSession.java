package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesEncryptor;
import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey;
import com.assaabloy.cliq.sdk.core.model.CliqFunctionCode;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.cliq.sdk.core.model.PaddedMksName;
import com.assaabloy.stg.android.util.ImmutableByteArray;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

/**
 * A helper class to setup connection parameters needed for ASIC authentication.
 */
public class CliqAsicSession {

    private static final Random random = new SecureRandom();
    private static final CliqFunctionCode connectFunctionCode = CliqFunctionCode.F_CONNECT_SOFTWARE;

    // Data from identity
    private final CliqIdentity identity;

    // Session clock
    private final SessionClock clock;

    // Session key
    private final CliqAesKey key;

    /**
     * Random value generated for this session.
     */
    private final ImmutableByteArray sessionRandom;

    /**
     * This is the random value which key one and two is derived from.
     */
    private ImmutableByteArray randomOne;
    private CliqAesEncryptor authenticatedEncryptor;

    /**
     * @param role identity used for the session
     * @param date the date used for the session clock
     */
    public CliqAsicSession(CliqIdentity role, Date date, CliqAesKey session) {
        this.identity = role;
        clock = new SessionClock(date);
        key = session;
        // Eight fresh bytes per session. They fill the second half of the key-two block and start
        // the authentication code two payload.
        sessionRandom = randomBytes(8);
    }

    private CliqAesKey deriveKeyOne() {
        // Key one is the session key's encryption of randomOne followed by eight zero bytes, which
        // makes one 16-byte block. Throws IllegalStateException until setRandomOne has been
        // called.
        return new CliqAesKey(encryptWithKey(key, randomOne().add(new byte[8])));
    }

    private CliqAesKey deriveKeyTwo() {
        // Key two differs from key one only in the second half of the block, which holds the
        // session random instead of zeros.
        return new CliqAesKey(encryptWithKey(key, randomOne().add(sessionRandomValue())));
    }

    private static ImmutableByteArray encryptWithKey(CliqAesKey key, ImmutableByteArray data) {
        return new CliqAesEncryptor(key).encryptEcb(data);
    }

    private ImmutableByteArray randomOne() {
        ImmutableByteArray randomOneMem = randomOne;
        if (randomOneMem == null) {
            throw new IllegalStateException("Random one has not been set!");
        }
        return randomOneMem;
    }

    /**
     * Calculates the first authentication code to be used in the BLE/ASIC session.
     */
    ImmutableByteArray authenticationCodeOne() {
        return computeAuthenticationCodeOne(new CliqAesEncryptor(deriveKeyOne()));
    }

    int aaCode() {
        return identity.getAaCode();
    }

    PaddedMksName mksName() {
        return identity.getMksName();
    }

    /**
     * Set only after validateAuthenticationCodeTwo has returned true. Any earlier call throws.
     */
    CliqAesEncryptor authenticatedEncryptorOrFail() {
        CliqAesEncryptor result = authenticatedEncryptor;
        if (result == null) {
            throw new IllegalStateException("Session has not been authenticated!");
        }
        return result;
    }

    ImmutableByteArray sessionRandomValue() {
        return sessionRandom;
    }

    SessionClock getClock() {
        return clock;
    }

    /**
     * Sets the random value that key one and two are derived from.
     *
     * @param randomOne the 8-byte random value
     */
    public void setRandomOne(ImmutableByteArray randomOne) {
        // Exactly 8 bytes are required so that randomOne plus 8 more bytes fill one 16-byte AES
        // block.
        if (randomOne.length() != 8) {
            throw new IllegalArgumentException("Trying to set invalid random.");
        }

        this.randomOne = randomOne;
    }

    /**
     * Validates the second authentication code and, if valid, marks the session as authenticated.
     *
     * @param code received second authentication code
     * @return true if valid, false if not
     */
    public boolean validateAuthenticationCodeTwo(ImmutableByteArray code) {
        final CliqAesEncryptor encryptor = new CliqAesEncryptor(deriveKeyTwo());
        final ImmutableByteArray computedCode = computeAuthenticationCode(encryptor);
        // On a mismatch nothing changes, so a later call with the correct code can still
        // authenticate the session.
        final boolean authenticated = computedCode.equals(code);

        if (authenticated) {
            authenticatedEncryptor = encryptor;
        }

        return authenticated;
    }

    private ImmutableByteArray computeAuthenticationCode(CliqAesEncryptor asicEncryptor) {
        // Code two is built on the session random, while code one is built on randomOne.
        return asicEncryptor.encryptAuthenticationCode(buildPayload(sessionRandomValue()));
    }

    private ImmutableByteArray computeAuthenticationCodeOne(CliqAesEncryptor asicEncryptor) {
        return asicEncryptor.encryptAuthenticationCode(buildPayload(randomOne()));
    }

    /**
     * Builds the payload used for calculating an authentication code.
     */
    private ImmutableByteArray buildPayload(ImmutableByteArray random) {
        // Always 32 bytes (8 random + 4 clock + 4 + 5 + 5 + 6 zeros), the two blocks that
        // encryptAuthenticationCode reads. Both random inputs are guaranteed to be 8 bytes.
        return random
                .add(encodeClock(clock))
                .add(
                        (byte) 1,
                        (byte) 0,
                        (byte) 0,
                        (byte) 0)
                .add(encodeHeader(connectFunctionCode, 0, 0))
                .add(encodeHeader(identity.getFunctionCode(), identity.getGr(), identity.getUid()))
                .add(new byte[6]);
    }

    /**
     * Date and time are each written low byte first and cut to 16 bits. For example, date 0x1234
     * becomes 0x34, 0x12. No sub-time byte is included here.
     */
    private static byte[] encodeClock(SessionClock clock) {
        final int date = clock.getDatePart();
        final int time = clock.getTimePart();
        return new byte[]{
                (byte) date, (byte) (date >> 8),
                (byte) time, (byte) (time >> 8),
        };
    }

    /**
     * Five bytes: the function code, then gr and uid, each low byte first and cut to 16 bits.
     */
    private static byte[] encodeHeader(CliqFunctionCode fc, int gr, int uid) {
        return new byte[]{
                fc.toByte(),
                (byte) gr,
                (byte) (gr >> 8),
                (byte) uid,
                (byte) (uid >> 8)
        };
    }

    private static ImmutableByteArray randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return new ImmutableByteArray(bytes);
    }
}

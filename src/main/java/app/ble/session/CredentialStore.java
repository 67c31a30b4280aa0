/*
 * Re-seals credential entries kept in SharedPreferences. saveCredentials reads a shared secret and
 * a primary value/data pair into a KeyPayload, has the first KeyRecord turn that payload into
 * bytes with load, and has the second KeyRecord seal those bytes with the same secret. It stages
 * the resulting encoded data, IV and key alias in one editor, handles a secondary pair the same
 * way only when its value is stored, and writes everything with a single commit. The static
 * counters are set in the class initializer and read again on every save.
 */
package app.ble.session;

import android.content.SharedPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CredentialStore {
    /**
     * Modulus for both counter checks; because it is public and non-final, any caller can change
     * which branch those checks take.
     */
    public static int divisor = 2;
    public static int phase;
    public static int seed;
    public static int checksum;
    private static final Logger log;

    static {
        seed = 41;
        phase = 1;
        Logger logger = LoggerFactory.getLogger(CredentialStore.class);
        // consistency check on the counters above
        if ((phase + seed) * seed % divisor != getInitialPhase()) {
            seed = getLimitValue();
            checksum = getLimitValue();
        }
        log = logger;
    }

    /**
     * Private constructor: every member is static, so no instances are made.
     */
    private CredentialStore() {
    }

    public static int getInitialPhase() {
        return 0;
    }

    public static int getLimitValue() {
        return 15;
    }

    public static int getStepValue() {
        return 1;
    }

    /**
     * Reads the stored entries, converts them through the two codecs and writes the results back.
     * Returns whether the commit succeeded.
     */
    public static boolean saveCredentials(KeyRecord keyCodec, KeyRecord key, SharedPreferences prefs) {
        // fails fast on null arguments
        keyCodec.getClass().getSimpleName();
        key.getClass().getSimpleName();

        // The secret is read first because both payloads and both seal calls use it; a missing
        // entry yields null, which is passed on unchanged.
        String secret = prefs.getString(StringDecoder.decodeB("", (char) (CharKeyB.getFirst() ^ 0xe70f8771), (char) (CharKeyB.getFirst() ^ 0xe70f8757), (char) (CharKeyC.getFirst() ^ 0x9c93e0df)), null);
        String firstValue = prefs.getString(StringDecoder.decodeA("", (char) (CharKeyD.getFirst() ^ 0x7419db8b), (char) (CharKeyD.getFirst() ^ 0x7419db77)), null);
        String firstData = prefs.getString(StringDecoder.decodeA("", (char) (CharKeyA.getSecond() ^ 0xc711b759), (char) (CharKeyD.getFirst() ^ 0x7419db7d)), null);
        // Both the value and the data are tagged PRIMARY.
        KeyPayload payload = new KeyPayload(firstValue, KeyPayload.Kind.PRIMARY, firstData, KeyPayload.Kind.PRIMARY, secret);

        // consistency check on the counters
        if ((seed + getStepValue()) * seed % divisor != checksum) {
            // Runs only when (seed + 1) * seed % divisor differs from checksum; with seed 41 and
            // checksum 0, 42 * 41 = 1722 is even, so the result is 0 and this branch is skipped.
            seed = getLimitValue();
            checksum = 94;
        }

        // load must run before seal, because seal takes the raw bytes that load returns.
        byte[] device1 = keyCodec.load(payload);

        // The sealed payload supplies the encoded data, IV and key alias written below.
        KeyPayload store = key.seal(device1, secret);

        SharedPreferences.Editor editor = prefs.edit();

        String savedValue = store.encodedData(KeyPayload.Kind.PRIMARY);
        editor.putString(StringDecoder.decodeA("", (char) (CharKeyB.getFirst() ^ 0xe70f8720), (char) (0x9c93e0df ^ CharKeyC.getFirst())), savedValue);

        String storedValue = store.encodedIv(KeyPayload.Kind.PRIMARY);
        editor.putString(StringDecoder.decodeA("", (char) (CharKeyB.getFirst() ^ 0xe70f8785), (char) (CharKeyC.getFirst() ^ 0x9c93e0dc)), storedValue);

        String keyValue = store.getKeyAlias();
        editor.putString(StringDecoder.decodeB("", (char) (CharKeyC.getFirst() ^ 0x9c93e098), (char) (CharKeyC.getFirst() ^ 0x9c93e00f), (char) (CharKeyA.getSecond() ^ 0xc711b703)), keyValue);

        // Optional second entry, only written when present

        String secondValue = prefs.getString(StringDecoder.decodeA("", (char) (CharKeyC.getFirst() ^ 0x9c93e096), (char) (CharKeyA.getSecond() ^ 0xc711b702)), null);

        // A missing secondary value skips this whole block, while a missing secondData is still
        // passed on as null.
        if (secondValue != null) {
            String secondData = prefs.getString(StringDecoder.decodeA("", (char) (CharKeyA.getSecond() ^ 0xc711b7e6), (char) (CharKeyA.getSecond() ^ 0xc711b705)), null);
            byte[] device2 = keyCodec.load(new KeyPayload(secondValue, KeyPayload.Kind.SECONDARY,
                    secondData, KeyPayload.Kind.SECONDARY,
                    secret));
            // The secondary entry is sealed with the same secret as the primary one.
            KeyPayload store2 = key.seal(device2, secret);

            String secondKey = store2.encodedData(KeyPayload.Kind.SECONDARY);
            editor.putString(StringDecoder.decodeA("", (char) (CharKeyD.getFirst() ^ 0x7419db8e), (char) (CharKeyC.getFirst() ^ 0x9c93e0d8)), secondKey);

            String secondKeyData = store2.encodedIv(KeyPayload.Kind.SECONDARY);
            editor.putString(StringDecoder.decodeB("", (char) (CharKeyD.getFirst() ^ 0x7419dbe5), (char) (CharKeyC.getFirst() ^ 0x9c93e0a7), (char) (CharKeyB.getFirst() ^ 0xe70f872f)), secondKeyData);
        }

        // commit writes synchronously and returns false if the write failed.
        boolean result = editor.commit();

        // reset runs after commit whatever its result, but not when an earlier step throws, since
        // there is no finally block.
        keyCodec.reset();

        return result;
    }
}

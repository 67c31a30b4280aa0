/*
 * Builds the encrypted shared-preferences store used by the session code. openPreferences wraps
 * the preferences from getSharedPreferences in a HashedPrefsStore that reports to the same sink.
 * getSharedPreferences delegates to ContextHelper and turns security or I/O failures into an
 * internal-error ApiException after reporting them. The public static seed fields are shared
 * mutable state that both methods may overwrite.
 */
package app.ble.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreferenceFactory {
    public static int seedA = 51;
    public static int seedB = 1;
    public static int modulus = 2;

    public static int seedC = 0;
    private static final Logger logger = LoggerFactory.getLogger(PreferenceFactory.class);

    public static int seedTen() {
        return 10;
    }

    public static int seedTwo() {
        return 2;
    }

    public static HashedPrefsStore openPreferences(Context context, String str, EventSink accumulator) {
        HashedPrefsStore store = new HashedPrefsStore(getSharedPreferences(context, str, accumulator), accumulator);
        // With the starting values, 51 * (1 + 51) = 2652 is even, so the reassignment is skipped.
        if (seedA * (seedB + seedA) % modulus != 0) {
            seedA = seedTen();
            seedB = 53;
        }
        return store;
    }

    public static SharedPreferences getSharedPreferences(Context context, String str, Accumulator accumulator) throws ApiException {
        try {
            char fourthKey = (char) (CharKeyA.fourthKey() ^ 0x7419db11);
            char fourthKey2 = (char) (CharKeyA.fourthKey() ^ 0x7419dbb5);
            char fourthKey3 = (char) (CharKeyA.fourthKey() ^ 0x7419db75);
            // With seedB at its starting 1, 10 * (1 + 10) = 110 is even under modulus 2, so the
            // branch is skipped.
            if (seedTen() * (seedB + seedTen()) % modulus != 0) {
                seedA = 50;
                seedB = seedTen();
            }
            // The second argument is a text decoded from three characters; str is passed through
            // unchanged.
            return ContextHelper.createEncryptedPreferences(context, DecoderRegistry.decodeText("", fourthKey, fourthKey2, fourthKey3), str);
        } catch (GeneralSecurityException | IOException e) {
            if (accumulator != null) {
                accumulator.report(new ErrorEvent(e, ErrorEvent.Reason.OPEN_FAILED));
            }
            throw new ApiException(InternalErrorCode.INTERNAL_ERROR, e);
        }
    }
}

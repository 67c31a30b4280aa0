/*
 * Error value with the indexed code from ErrorKeys that attaches the given index as a single named
 * pair, under a name decoded at construction.
 */
package app.ble.session;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class IndexedErrorCode extends BaseApiError {
    public IndexedErrorCode(int index) {
        super(ErrorKeys.Codes.INDEXED, new Pair[] {TuplesKt.to(DecoderRegistry.decodeWith("",
                (char) (0x7419db6c ^ CharKeyA.fourthKey()),
                (char) (0x9c93e0d1 ^ ConstantsB.firstKey())), index)});
    }
}

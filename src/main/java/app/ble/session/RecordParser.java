/*
 * Splits a smart-card command into its four header bytes, command body and expected response
 * length, following the short and extended length encodings of ISO/IEC 7816-4 command APDUs.
 * deriveKeyMap chooses the case from the total length and the byte after the header, using
 * decodeField for two-byte lengths and unsignedLength for one-byte ones. A malformed input yields
 * a Left error message instead of an exception. A valid input yields a Right holding the header
 * bytes, payload, expected length, the original array and a flag for extended lengths.
 */
package app.ble.session;

import java.util.Arrays;

public class RecordParser implements SessionKeyDeriver {
    public static final int PUBLIC_CODE_FOUR = 4;
    private static final int CODE_ZERO = 0;
    private static final int CODE_ONE = 1;
    private static final int CODE_TWO = 2;
    private static final int CODE_THREE = 3;
    private static final int CODE_THREE_B = 3;
    private static final int CODE_FOUR = 4;
    private static final int LIMIT_256 = 256;
    private static final int LIMIT_64K = 65536;

    // Reads a big-endian two-byte length; zero stands for 65536 only when allowed.
    private static Either<String, Integer> decodeField(byte[] bytes, int start, boolean zeroIsMaximum) {
        int value = ((bytes[start] & 255) << 8) | (bytes[start + 1] & 255);
        if (value != 0) {
            return Either.ofRight(value);
        }
        if (zeroIsMaximum) {
            return Either.ofRight(LIMIT_64K);
        }
        return Either.ofLeft(StringDecoder.decodeText("",
                (char) (ConstantsB.firstKey() ^ 0x9c93e092),
                (char) (CharKeyD.secondKey() ^ 0xc711b756),
                (char) (ConstantsB.firstKey() ^ 0x9c93e0d8)));
    }

    // A zero length byte stands for 256.
    private static int unsignedLength(byte b) {
        return b == 0 ? LIMIT_256 : b & 255;
    }

    // Splits four header bytes, an optional length-prefixed body and an optional trailing length.
    @Override
    public Either<String, ApduCommand2> deriveKeyMap(byte[] data) {
        int length = data.length;
        if (length < CODE_FOUR) {
            return Either.ofLeft(StringDecoder.decodeWith("",
                    (char) (CharKeyA.fourthKey() ^ 0x7419db58),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db75)));
        }
        boolean extendedField;
        int expectedLength;
        byte[] payload;
        // A header with nothing after it has no body and an expected length of zero.
        if (length == CODE_FOUR) {
            payload = SecretBytesProvider.EMPTY_BYTES;
            expectedLength = 0;
            extendedField = false;
        } else {
            int remaining = length - CODE_FOUR;
            int offset = 5;
            // Three bytes after the header that start with zero are an extended expected length on
            // its own, so 00 01 00 gives 256.
            if (remaining == CODE_THREE_B && data[CODE_FOUR] == 0) {
                Either<String, Integer> lengthParts = decodeField(data, 5, true);
                if (!lengthParts.isRight()) {
                    return Either.ofLeft((String) lengthParts.getLeft());
                }
                expectedLength = lengthParts.getRight();
                payload = SecretBytesProvider.EMPTY_BYTES;
                extendedField = false;
            } else if (remaining != CODE_ONE) {
                int payloadLen;
                byte lenField = data[CODE_FOUR];
                // A zero first length byte switches to a two-byte body length at offsets 5 and 6,
                // with the body starting at offset 7, so a short body length can never be zero.
                extendedField = lenField == 0;
                if (extendedField) {
                    // Only a zero followed by a single byte reaches this check, because the
                    // three-byte case was handled above.
                    if (remaining < CODE_FOUR) {
                        return Either.ofLeft(StringDecoder.decodeWith("",
                                (char) (ConstantsB.firstKey() ^ 0x9c93e071),
                                (char) (ConstantsB.firstKey() ^ 0x9c93e0d1)));
                    }
                    Either<String, Integer> lengthParts = decodeField(data, 5, false);
                    if (!lengthParts.isRight()) {
                        return Either.ofLeft((String) lengthParts.getLeft());
                    }
                    payloadLen = lengthParts.getRight();
                    offset = 7;
                } else {
                    payloadLen = lenField & 255;
                }
                // For example, a header followed by 02 3F 00 gives payloadLen 2, offset 5,
                // payloadEnd 7, an empty trailer and an expected length of zero.
                int payloadEnd = payloadLen + offset;
                if (payloadEnd > length) {
                    return Either.ofLeft(StringDecoder.decodeWith("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f87dd),
                            (char) (ConstantsB.firstKey() ^ 0x9c93e0da)));
                }
                payload = Arrays.copyOfRange(data, offset, payloadEnd);
                // The bytes after the body may be none, one byte for a short command, or two bytes
                // for an extended one; any other count is rejected.
                int le = length - payloadEnd;
                if (le == 0) {
                    expectedLength = 0;
                } else if (le == CODE_ONE && !extendedField) {
                    expectedLength = unsignedLength(data[payloadEnd]);
                } else if (le != CODE_TWO || !extendedField) {
                    return Either.ofLeft(StringDecoder.decodeWith("",
                            (char) (ConstantsB.firstKey() ^ 0x9c93e09e),
                            (char) (ConstantsB.firstKey() ^ 0x9c93e0d8)));
                } else {
                    // For example, an extended trailer of 00 00 means 65536.
                    Either<String, Integer> leParts = decodeField(data, payloadEnd, true);
                    if (!leParts.isRight()) {
                        return Either.ofLeft((String) leParts.getLeft());
                    }
                    expectedLength = leParts.getRight();
                }
            } else {
                // A single byte after the header is a short expected length on its own, where 00
                // means 256.
                expectedLength = unsignedLength(data[CODE_FOUR]);
                payload = SecretBytesProvider.EMPTY_BYTES;
                extendedField = false;
            }
        }
        // The untouched input array is passed along together with the parsed fields.
        return Either.ofRight(new KeysetData(data[0], data[CODE_ONE], data[CODE_TWO], data[CODE_THREE],
                payload, expectedLength, data, extendedField));
    }
}

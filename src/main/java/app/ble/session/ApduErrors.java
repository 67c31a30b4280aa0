/*
 * Builds ApduStatusException values through static factories, each pairing a message with a
 * StatusWord from the access library. Most factories take the caller's message and a fixed status.
 * emptyStatus, wrongDataDefault and fileFull build their own message through EncodedStrings, and
 * withEmptyStatus and emptyStatus use a status parsed from a zero-length array. The three byte
 * factories all go through fromNullableBytes, where buildMessage formats whichever status bytes
 * were given. No state is kept, so the factories can be called in any order.
 */
package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.internal.util.HexUtils;

public final class ApduErrors {

    private ApduErrors() {
    }

    public static ApduStatusException withEmptyStatus(String s) {
        // The status comes from parsing an empty byte array rather than from a StatusWord
        // constant, so StatusWord decides what that parse yields.
        return new ApduStatusException(s, StatusWord.parse(new byte[0]));
    }

    public static ApduStatusException emptyStatus() {
        // Uses the same zero-byte status as withEmptyStatus, but builds the message here. Each key
        // char is a KeyMask value XORed with a constant and narrowed to its low 16 bits by the
        // char cast.
        StatusWord status = StatusWord.parse(new byte[0]);
        return new ApduStatusException(EncodedStrings.decodeWithTwoKeys("",
                (char) (KeyMaskOne.maskOne() ^ 0xe70f87b9),
                (char) (KeyMaskThree.maskThree() ^ 0x9c93e0da)), status);
    }

    public static ApduStatusException unknown(String message) {
        return new ApduStatusException(message, StatusWord.UNKNOWN);
    }

    public static ApduStatusException wrongData(String message) {
        return new ApduStatusException(message, StatusWord.WRONG_DATA);
    }

    public static ApduStatusException wrongDataDefault() {
        // Delegates to wrongData, so the status is WRONG_DATA and only the message is fixed.
        return wrongData(EncodedStrings.decodeWithTwoKeys("",
                (char) (KeyMaskTwo.maskTwo() ^ 0xc711b72f),
                (char) (KeyMaskTwo.maskTwo() ^ 0xc711b704)));
    }

    public static ApduStatusException wrongDataWithCause(String message, Throwable cause) {
        // Keeps the cause so the underlying failure stays on the exception's cause chain.
        return new ApduStatusException(message, StatusWord.WRONG_DATA, cause);
    }

    public static ApduStatusException securityStatusNotSatisfied(String message) {
        return new ApduStatusException(message, StatusWord.SECURITY_STATUS_NOT_SATISFIED);
    }

    public static ApduStatusException conditionsNotSatisfied(String message) {
        return new ApduStatusException(message, StatusWord.CONDITIONS_NOT_SATISFIED);
    }

    public static ApduStatusException fileFull() {
        return new ApduStatusException(EncodedStrings.decodeWithTwoKeys("",
                (char) (KeyMaskOne.maskOne() ^ 0xe70f8764),
                (char) (KeyMaskTwo.maskTwo() ^ 0xc711b702)), StatusWord.FILE_FULL);
    }

    public static ApduStatusException fileNotFound(String message) {
        return new ApduStatusException(message, StatusWord.FILE_NOT_FOUND);
    }

    public static ApduStatusException wrongLength(String message) {
        return new ApduStatusException(message, StatusWord.WRONG_LENGTH);
    }

    public static ApduStatusException commandNotAllowed(String message) {
        return new ApduStatusException(message, StatusWord.COMMAND_NOT_ALLOWED);
    }

    public static ApduStatusException secureMessagingIncorrect(String message) {
        return new ApduStatusException(message, StatusWord.SECURE_MESSAGING_INCORRECT);
    }

    public static ApduStatusException secureMessagingObjectMissing(String message) {
        return new ApduStatusException(message, StatusWord.SECURE_MESSAGING_OBJECT_MISSING);
    }

    public static ApduStatusException fromByte(byte sw1Sw2) {
        // The single byte is passed as sw1 with sw2 null, so buildMessage takes its sw1-only
        // branch.
        return fromNullableBytes(sw1Sw2, null);
    }

    public static ApduStatusException fromByteAlone(byte sw1Sw2) {
        // The byte is passed as sw2 with sw1 null, which selects the sw2-only branch.
        return fromNullableBytes(null, sw1Sw2);
    }

    public static ApduStatusException fromBytes(byte sw1, byte sw2) {
        return fromNullableBytes(sw1, sw2);
    }

    /**
     * Boxed Byte parameters let null mark an absent byte. Only the message depends on the bytes,
     * and the status word is INCORRECT_P in every case.
     */
    private static ApduStatusException fromNullableBytes(Byte sw1, Byte sw2) {
        String message = buildMessage(sw1, sw2);
        return new ApduStatusException(message, StatusWord.INCORRECT_P);
    }

    private static String buildMessage(Byte sw1, Byte sw2) {
        // Tests which bytes are present in this order: both, sw1 only, neither, then sw2 only.
        // Each present byte is wrapped in a one-element array for HexUtils.toHex. For example,
        // fromBytes((byte) 0x6A, (byte) 0x82) takes the first branch and joins a decoded piece,
        // the hex of 0x6A, a second decoded piece and the hex of 0x82.
        final String parseStatus1 = sw1 != null && sw2 != null
                ? EncodedStrings.decodeWithThreeKeys("",
                        (char) (KeyMaskThree.maskThree() ^ 0x9c93e053),
                        (char) (KeyMaskThree.maskThree() ^ 0x9c93e014),
                        (char) (KeyMaskFour.maskFour() ^ 0x7419db76))
                        + HexUtils.toHex(new byte[]{sw1})
                        + EncodedStrings.decodeWithThreeKeys("",
                        (char) (KeyMaskFour.maskFour() ^ 0x7419db99),
                        (char) (KeyMaskTwo.maskTwo() ^ 0xc711b799),
                        (char) (KeyMaskFour.maskFour() ^ 0x7419db77))
                        + HexUtils.toHex(new byte[]{sw2})
                : sw1 != null
                        ? EncodedStrings.decodeWithThreeKeys("",
                                (char) (KeyMaskThree.maskThree() ^ 0x9c93e023),
                                (char) (KeyMaskOne.maskOne() ^ 0xe70f8784),
                                (char) (KeyMaskThree.maskThree() ^ 0x9c93e0db))
                                + HexUtils.toHex(new byte[]{sw1})
                        : sw2 == null
                                ? EncodedStrings.decodeWithThreeKeys("",
                                        (char) (KeyMaskFour.maskFour() ^ 0x7419db0f),
                                        (char) (KeyMaskFour.maskFour() ^ 0x7419db6b),
                                        (char) (KeyMaskFour.maskFour() ^ 0x7419db72))
                                : EncodedStrings.decodeWithTwoKeys("",
                                        (char) (KeyMaskThree.maskThree() ^ 0x9c93e08e),
                                        (char) (KeyMaskThree.maskThree() ^ 0x9c93e0d1))
                                        + HexUtils.toHex(new byte[]{sw2});
        final String header = EncodedStrings.decodeWithTwoKeys("",
                (char) (KeyMaskOne.maskOne() ^ 0xe70f87dc),
                (char) (KeyMaskTwo.maskTwo() ^ 0xc711b70f));
        // The decoded header always comes before the branch text.
        return header + parseStatus1;
    }
}

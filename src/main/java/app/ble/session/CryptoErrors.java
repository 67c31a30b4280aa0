/*
 * Factories for the applet's refusals. Each returns a SecureMessagingException that pairs a
 * message with the status word to answer with. Nothing here throws, so callers must throw the
 * result themselves, as ByteUtil2 does with wrongData.
 */
package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;

/** The applet's refusals, each with the status word it answers with. */
public final class CryptoErrors {
    private CryptoErrors() {
    }

    public static SecureMessagingException securityStatusNotSatisfied(String message) {
        return new SecureMessagingException(message, StatusWord.SECURITY_STATUS_NOT_SATISFIED);
    }

    public static SecureMessagingException conditionsNotSatisfied(String message) {
        return new SecureMessagingException(message, StatusWord.CONDITIONS_NOT_SATISFIED);
    }

    public static SecureMessagingException commandNotAllowed(String message) {
        return new SecureMessagingException(message, StatusWord.COMMAND_NOT_ALLOWED);
    }

    public static SecureMessagingException wrongData(String message) {
        return new SecureMessagingException(message, StatusWord.WRONG_DATA);
    }

    /**
     * Answers with WRONG_DATA, the same status word as wrongData, so the two cannot be told apart
     * by status alone.
     */
    public static SecureMessagingException invalidArgument(String message) {
        return new SecureMessagingException(message, StatusWord.WRONG_DATA);
    }

    public static SecureMessagingException unknown(String message) {
        return new SecureMessagingException(message, StatusWord.UNKNOWN);
    }

    /** A key reference (P2) the applet does not know. */
    public static SecureMessagingException fromByte(int keyRef) {
        // Only the low byte is kept, so the message is that byte in lowercase hex without leading
        // zeros. For example, 0x1A1 gives "a1", a byte of -1 gives "ff", and 0x05 gives "5".
        return new SecureMessagingException(Integer.toHexString(keyRef & 0xFF), StatusWord.INCORRECT_P);
    }

    /** A command that carries no status to answer with. */
    public static SecureMessagingException emptyStatus() {
        // The status word is whatever StatusWord.parse gives for no bytes, and the message is
        // empty.
        return new SecureMessagingException("", StatusWord.parse(new byte[0]));
    }
}

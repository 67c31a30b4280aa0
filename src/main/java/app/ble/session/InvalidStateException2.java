/*
 * An IllegalStateException whose message wraps the string form of a session's id between two
 * decoded fixed pieces.
 */
package app.ble.session;

public class InvalidStateException2 extends IllegalStateException {

    public InvalidStateException2(SessionId sessionId) {
        // A null sessionId makes this dereference throw NullPointerException before the exception
        // is built.
        super(StringDecoder.decodeText("", (char) (CharKeyC.thirdKey() ^ 0xe70f8742), (char) (ConstantsB.firstKey() ^ 0x9c93e0f6), (char) (CharKeyC.thirdKey() ^ 0xe70f872b)) + sessionId.getId().toString() + StringDecoder.decodeWith("", (char) (CharKeyA.fourthKey() ^ 0x7419db0b), (char) (CharKeyC.thirdKey() ^ 0xe70f872f)));
    }

}

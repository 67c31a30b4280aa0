package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * An exception representing an APDU status word that stops an APDU operation from executing
 * successfully.
 *
 * The exception also carries the status word (SW) so that callers may process it.
 */
public class ApduStatusException extends RuntimeException {

    /**
     * Transient, so the status word is not serialized; after deserialization getStatusWord returns
     * null.
     */
    private final transient StatusWord statusWord;

    public ApduStatusException(String msg, StatusWord statusWord) {
        super(msg);
        this.statusWord = statusWord;
    }

    public ApduStatusException(String msg, StatusWord statusWord, Throwable cause) {
        super(msg, cause);
        this.statusWord = statusWord;
    }

    /**
     * @return the status word that initiated the exception
     */
    public StatusWord getStatusWord() {
        return statusWord;
    }
}

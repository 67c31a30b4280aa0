package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosException;

/** A command the applet refuses; the status word is what it answers with. */
public class SecureMessagingException extends SeosException {
    private final StatusWord statusWord;

    public SecureMessagingException(String message, StatusWord statusWord) {
        super(message);
        this.statusWord = statusWord;
    }

    public StatusWord statusWord() {
        return statusWord;
    }
}

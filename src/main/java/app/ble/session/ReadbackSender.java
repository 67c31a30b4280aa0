/*
 * Sends readbacks for each mobile key listed by AdminKeyLister that has a non-empty readback URL,
 * using one ReadbackClient per key. Failures are swallowed at two levels: an error while listing
 * keys ends the whole sync silently, while an error for one key skips only that key.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKey;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadbackSender {
    private static final Logger logger = LoggerFactory.getLogger(ReadbackSender.class);
    private final KeyRegistry host;

    public ReadbackSender(KeyRegistry secureElementSession) {
        this.host = secureElementSession;
    }

    /**
     * Synchronized on this instance, so calls on the same sender run one at a time. Separate
     * sender instances are not serialized against each other.
     */
    public synchronized void syncReadbacks() {
        try {
            sendReadbacks(new AdminKeyLister(this.host).getMobileKeys());
        } catch (Exception unused) {
        }
    }

    private void sendReadbacks(List<MobileKey> list) {
        for (MobileKey next : list) {
            try {
                String readbackURL = next.getReadbackURL();
                // A null or empty URL means the key is skipped without creating a client.
                if (readbackURL != null && readbackURL.length() > 0) {
                    new ReadbackClient(this.host, next.getExternalId(), next.getIdentifier().value()).send(readbackURL);
                }
            } catch (Exception unused) {
                next.getIdentifier().value();
            }
        }
    }
}

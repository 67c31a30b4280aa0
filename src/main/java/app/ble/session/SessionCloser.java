package app.ble.session;

import com.assaabloy.seos.access.Session;

/** Closes a session that may not have been opened. */
public final class SessionCloser {
    private SessionCloser() {
    }

    public static void close(Session session) {
        if (session != null) {
            session.close();
        }
    }
}

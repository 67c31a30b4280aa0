/*
 * Callbacks for a session: state changes and closing per Beacon, plain updates, and a boolean
 * authentication check.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.SessionState;

public interface SessionListener {
    void onStateChanged(Beacon beacon, SessionState state);
    void onSessionClosed(Beacon beacon, SessionState state);
    void onSessionUpdate(SessionState error);
    boolean checkAuthentication(Beacon beacon, int flags);
}

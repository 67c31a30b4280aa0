/*
 * Declares the callbacks a session owner implements: per-device and general state notifications,
 * handler creation for a device, reset, close and service support checks.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.SessionState;

public interface SessionCallback {
    void reset();
    void notifyState(BleDevice2 bleDevice, SessionState state);
    TransferSession createHandler(BleDevice2 bleDevice);
    
    void close();
    
    boolean isSupported(String service);
    

	void handleState(SessionState sessionState);
}

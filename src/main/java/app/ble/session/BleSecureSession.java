/*
 * A secure session with a reader over BLE. It exposes the reader's address, nonce, version and
 * readiness flags, encrypts payloads, and is bound to a channel through setChannel.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.communication.CommunicationChannel;

public interface BleSecureSession {

    String getDeviceAddress();

    byte[] getNonce();

    int getVersion();

    boolean isAuthenticated();

    boolean isReady();

    void setChannel(CommunicationChannel channel);

    byte[] encrypt(byte[] payload);

    boolean isPaired();

    void close();

}

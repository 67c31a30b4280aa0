/*
 * Declares what a reader session exposes: key storage and checks, active and enabled state, device
 * matching, reset, queue assignment and data writes.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Device;

public interface ReaderListener {
    void clearState();

    byte[] getKey();

    boolean hasKey();

    boolean isActive();

    boolean isEnabled();

    boolean matchesDevice(Device device);

    void reset();

    void setKey(byte[] key);

    void setMaxAttempts(int maxAttempts);

    void setQueue(QueueChannel queueChannel);

    void writeData(byte[] data);
}

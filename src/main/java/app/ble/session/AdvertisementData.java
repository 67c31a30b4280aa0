/*
 * Holds the values read from one reader advertisement. The constructor stores them as given, and
 * each accessor returns its field unchanged, so null inputs stay null.
 */
package app.ble.session;

import java.util.UUID;

/** What a reader's advertisement says: its service, connection parameters, name and TX power. */
public class AdvertisementData {
    private final UUID serviceUuid;
    private final ConnectionParams connectionParams;
    private final String deviceName;
    /**
     * This is a boxed Integer, so it may be null; callers must check it before unboxing.
     */
    private final Integer txPower;

    public AdvertisementData(UUID serviceUuid, ConnectionParams connectionParams, String deviceName, Integer txPower) {
        this.serviceUuid = serviceUuid;
        this.connectionParams = connectionParams;
        this.deviceName = deviceName;
        this.txPower = txPower;
    }

    public UUID serviceUuid() {
        return serviceUuid;
    }

    public ConnectionParams connectionParams() {
        return connectionParams;
    }

    public String deviceName() {
        return deviceName;
    }

    public Integer txPower() {
        return txPower;
    }
}

package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Device;

public final class DeviceAddresses {

    public static final String getDeviceAddress(Device device) {
        String address;
        if (device != null) {
            address = device.address();
            if (address != null) {
                return address;
            }
        }

        // Fallback when there is no device or it has no address
        address = StringDecoder.decodeA("", (char) (CharKeyB.secondKey() ^ 0xc711b7a9), (char) (CharCodeTable.firstKey() ^ 0x9c93e0df));

        return address;
    }

}

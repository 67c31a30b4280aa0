/*
 * Adds a mutable ready flag, false until setReady changes it, to the library Device built from
 * name and address.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Device;

public class BleDevice2 extends  Device {
    public BleDevice2(String name, String address) {
        super(name, address);
    }

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
    private boolean ready;
}

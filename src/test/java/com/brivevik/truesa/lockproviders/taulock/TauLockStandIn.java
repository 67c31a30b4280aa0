// Stand-in for a TauLock (KAGLOCK): a BLE device advertising the name TAULOCK with the lock's GATT service, seen through Robolectric's Bluetooth shadows; it answers the unlock and lock commands Taulock writes and the serial, status and sensor reads.
package com.brivevik.truesa.lockproviders.taulock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TauLockStandIn {
    private static final String CLOSED = "v:52.0;a:0.4;l:0;d:0";
    private static final String OPEN = "v:52.0;a:1.2;l:1;d:1";

    /** Every command the app wrote, in order ("<command>&<hmac>", "LOCK", "LOCK-SERVO"). */
    public final List<String> received = new ArrayList<>();
    /** The status the lock reports after a command it accepts; "Lock Jammed" makes it jam. */
    public String statusAfterCommand = "Done";

    private final String address;
    private final BluetoothGattCharacteristic status = characteristic("ff04", BluetoothGattCharacteristic.PROPERTY_READ);
    private final BluetoothGattCharacteristic sensor = characteristic("ff05", BluetoothGattCharacteristic.PROPERTY_READ);

    public TauLockStandIn(BluetoothAdapter adapter, String address) {
        this.address = address;
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        BluetoothGattService service = new BluetoothGattService(uuid("00ff"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = characteristic("ff01", BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGattCharacteristic mac = characteristic("ff02", BluetoothGattCharacteristic.PROPERTY_READ);
        BluetoothGattCharacteristic serial = characteristic("ff03", BluetoothGattCharacteristic.PROPERTY_READ);
        mac.setValue(address);
        serial.setValue("TL-0001");
        status.setValue("Ready");
        sensor.setValue(CLOSED);
        for (BluetoothGattCharacteristic c : new BluetoothGattCharacteristic[] {command, mac, serial, status, sensor}) {
            service.addCharacteristic(c);
        }

        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            BluetoothGattCallback app = shadowGatt.getGattCallback();
            shadowGatt.addDiscoverableService(service);
            shadowGatt.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int st, int newState) {
                    app.onConnectionStateChange(g, st, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int st) {
                    app.onServicesDiscovered(g, st);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int st) {
                    answer(new String(ch.getValue(), StandardCharsets.US_ASCII));
                    app.onCharacteristicWrite(g, ch, st);
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int st) {
                    app.onCharacteristicRead(g, ch, value, st);
                }
            });
            shadowGatt.notifyConnection(address);
        });

        // The advertisement carries the complete local name (AD type 0x09) the manager looks for.
        byte[] name = "TAULOCK".getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0));
    }

    /** An unlock ("LATCH|mac|user|uuid|time&hmac") opens only when it names this lock; LOCK closes. */
    private void answer(String written) {
        received.add(written);
        if (written.equals("LOCK") || written.equals("LOCK-SERVO")) {
            status.setValue(statusAfterCommand);
            sensor.setValue(CLOSED);
        } else if (written.contains("&") && written.split("\\|").length > 1 && written.split("\\|")[1].equals(address)) {
            status.setValue(statusAfterCommand);
            sensor.setValue(statusAfterCommand.equals("Done") ? OPEN : CLOSED);
        } else {
            status.setValue("Invalid command");
        }
    }

    private static BluetoothGattCharacteristic characteristic(String shortUuid, int property) {
        return new BluetoothGattCharacteristic(uuid(shortUuid), property,
                property == BluetoothGattCharacteristic.PROPERTY_READ ? BluetoothGattCharacteristic.PERMISSION_READ : BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    private static UUID uuid(String shortUuid) {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }
}

/*
 * Wraps one Bluetooth LE lock that is reached through Android's GATT API. The manager connects
 * with the callback from getGattCallback, and that callback then runs a fixed chain: connect,
 * discover services, read the serial number, and later handle sensor and status reads.
 * Characteristics of the matching service are kept in a map keyed by UUID string. The gatt handle
 * is stored on connect and cleared on disconnect, and both must be set before reads or command
 * writes go out. Commands come from a JSON pin passed to setPin, and results reach the registered
 * TaulockListener objects.
 */
package com.brivevik.truesa.lockproviders.taulock;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivevik.truesa.logging.LoggerImpl;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Taulock {

    public static final String TAG = "Taulock";

    /**
     * These are matched by string equality against UUID.toString(), which yields lowercase hex, so
     * they must stay in this exact lowercase form.
     */
    private static final String SERVICE_UUID = "000000ff-0000-1000-8000-00805f9b34fb";
    private static final String COMMAND_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    private static final String SERIAL_NUMBER_UUID = "0000ff03-0000-1000-8000-00805f9b34fb";
    private static final String MAC_UUID = "0000ff02-0000-1000-8000-00805f9b34fb";
    private static final String STATUS_UUID = "0000ff04-0000-1000-8000-00805f9b34fb";
    private static final String SENSOR_UUID = "0000ff05-0000-1000-8000-00805f9b34fb";

    /**
     * Null until onServicesDiscovered finds the service. sendCommand takes null here to mean
     * discovery has not finished, while readCharacteristic just logs and skips.
     */
    private Map<String, BluetoothGattCharacteristic> characteristics;

    /**
     * Gson fills this in parsePin from the JSON keys command, hmac and validityPeriod. A field
     * whose key is absent stays null or 0.
     */
    public static class TaulockPin {

        private String command;
        private String hmac;
        private int validityPeriod;

        public String getCommand() {
            return command;
        }

        public String getHmac() {
            return hmac;
        }

        public int getValidityPeriod() {
            return validityPeriod;
        }

        @Override
        public String toString() {
            return "TaulockPin{" +
                    "command='" + command + '\'' +
                    ", hmac='" + hmac + '\'' +
                    ", validityPeriod=" + validityPeriod +
                    '}';
        }
    }

    /**
     * Holds the positional fields of the pin's command string after it is split on '|': type, mac,
     * user id, uuid and a numeric timestamp.
     */
    public static class TaulockCommand {

        private String lockType;
        private String mac;
        private String userId;
        private String uuid;

        private long timestamp;

        /**
         * The input needs at least five '|'-separated parts, or it throws
         * ArrayIndexOutOfBoundsException, and the fifth must parse as a long, or it throws
         * NumberFormatException; extra parts are ignored. For "SERVO|m|u|x|42", lockType is
         * "SERVO" and timestamp is 42.
         */
        TaulockCommand(String command) {
            String[] parts = command.split("\\|");
            this.lockType = parts[0];
            this.mac = parts[1];
            this.userId = parts[2];
            this.uuid = parts[3];
            this.timestamp = Long.parseLong(parts[4]);
        }

        public String getLockType() {
            return lockType;
        }

        public String getMac() {
            return mac;
        }

        public String getUserId() {
            return userId;
        }

        public String getUuid() {
            return uuid;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            return "TaulockCommand{" +
                    "lockType='" + lockType + '\'' +
                    ", mac='" + mac + '\'' +
                    ", userId='" + userId + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }

    private BluetoothDevice device;
    private BluetoothGatt gatt;
    /**
     * setPin sets pin and command together; unlock reads pin and lock reads command.
     */
    public TaulockPin pin;
    public TaulockCommand command;
    private String mac;
    /**
     * Stays "unknown" until the serial-number read that follows service discovery succeeds.
     */
    private String serialNumber = "unknown";

    private List<TaulockListener> listeners = new ArrayList<>();

    /**
     * The address is copied once here, and the manager uses it as its map key for this lock.
     */
    Taulock(BluetoothDevice device) {
        this.device = device;
        this.mac = device.getAddress();
    }

    /**
     * Needs both the characteristic map and a live gatt. Otherwise the read is dropped with an
     * error log and no listener is called.
     */
    private void readCharacteristic(String uuid) {
        if(characteristics != null && gatt != null) {
            BluetoothGattCharacteristic characteristic = characteristics.get(uuid);
            gatt.readCharacteristic(characteristic);
        } else {
            LoggerImpl.getInstance().e(Taulock.TAG, "Characteristic " + uuid + " still unknown");
        }
    }

    public interface TaulockListener {

        void sensorsRead(Taulock t, boolean door, boolean lock, int voltage, int current);

        void statusRead(Taulock t, String status);

        void disconnected(Taulock t);
    }

    public void addListener(TaulockListener l) {
        LoggerImpl.getInstance().i(Taulock.TAG, "Adding listener");
        if(!this.listeners.contains(l)) {
            this.listeners.add(l);
        }
    }

    public void removeListener(TaulockListener l) {
        this.listeners.remove(l);
    }

    /**
     * Only asks the stack to disconnect. The gatt field is cleared and listeners are told later,
     * when onConnectionStateChange reports STATE_DISCONNECTED. Does nothing when no gatt is held.
     */
    void disconnect() {
        if(this.gatt != null) {
            this.gatt.disconnect();
        }
    }

    private BluetoothGattCallback gattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
                    super.onConnectionStateChange(bluetoothGatt, status, newState);
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        LoggerImpl.getInstance().i(TAG, "Connected to GATT Server");
                        // The gatt must be stored before discovery so that the read issued from
                        // onServicesDiscovered can use it.
                        Taulock.this.gatt = bluetoothGatt;
                        bluetoothGatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        LoggerImpl.getInstance().i(TAG, "Disconnected from GATT Server");
                        // The characteristic map is kept, so after this, reads log an error and
                        // sendCommand drops commands instead of retrying them.
                        Taulock.this.gatt = null;
                        for (TaulockListener l : Taulock.this.listeners) {
                            l.disconnected(Taulock.this);
                        }
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    super.onServicesDiscovered(gatt, status);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        LoggerImpl.getInstance().i(TAG, "Services discovered");
                        List<BluetoothGattService> services = gatt.getServices();
                        for (BluetoothGattService service : services) {
                            // Only the service with SERVICE_UUID is indexed, and a fresh map
                            // replaces any map from an earlier discovery.
                            if(service.getUuid().toString().equals(Taulock.SERVICE_UUID)) {
                                LoggerImpl.getInstance().i(TAG, "Service: " + service.getUuid());
                                characteristics = new HashMap<>();
                                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                    LoggerImpl.getInstance().i(TAG, "Characteristic: '" + characteristic.getUuid() + "'");
                                    characteristics.put(characteristic.getUuid().toString(), characteristic);
                                }
                            }
                        }
                        // Starts the read chain. If the service was not found, the map stays null
                        // and this call only logs.
                        readCharacteristic(SERIAL_NUMBER_UUID);
                    } else {
                        LoggerImpl.getInstance().e(TAG, "Couldn't discover services: " + status);
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        String uuid = characteristic.getUuid().toString();
                        LoggerImpl.getInstance().i(TAG, "Characteristic read: " + uuid);

                        Charset ascii = Charset.forName("US-ASCII");
                        byte[] value = characteristic.getValue();
                        // value is zero-terminated or runs to the end of the array
                        int endOffset;
                        // For the bytes 'O','K',0,'Z' the loop stops at 2, so str is "OK". With no
                        // zero byte, str spans the whole array.
                        for(endOffset = 0; endOffset < value.length && value[endOffset] != 0; endOffset++) {
                        }
                        String str = new String(value, 0, endOffset, ascii);

                        switch (uuid) {
                            case SENSOR_UUID: {
                                // "v:12.2;a:3.7;l:0;d:0"
                                boolean lockReceived = false;
                                boolean doorReceived = false;
                                boolean locked = false;
                                boolean door = false;
                                int voltage = -1;
                                int amperage = -1;
                                // For the example value, the parts are "v:12.2", "a:3.7", "l:0"
                                // and "d:0". Voltage becomes 12 and amperage 3 because the cast
                                // truncates, locked and door are false, and both received flags
                                // are set. A field without ':' is skipped, an unknown key is
                                // ignored, and a bad number only logs, leaving that value at its
                                // default, which is -1 for voltage and amperage.
                                String[] parts = str.split(";");
                                for (String part : parts) {
                                    String[] tupple = part.split(":");
                                    if (tupple.length < 2) {
                                        continue;
                                    }
                                    try {
                                        switch (tupple[0]) {
                                            case "v":
                                                voltage = (int) Double.parseDouble(tupple[1]);
                                                break;
                                            case "a":
                                                amperage = (int) Double.parseDouble(tupple[1]);
                                                break;
                                            case "l":
                                                locked = Integer.parseInt(tupple[1]) != 0;
                                                lockReceived = true;
                                                break;
                                            case "d":
                                                door = Integer.parseInt(tupple[1]) != 0;
                                                doorReceived = true;
                                                break;
                                        }
                                    } catch (NumberFormatException ex) {
                                        LoggerImpl.getInstance().e(TAG, "Failed to parse sensor field '" + part + "' in '" + str + "': " + ex);
                                    }
                                }
                                // Without both flags, listeners are not called and the sensor read
                                // is issued again at once, with no cap on how many times.
                                if(lockReceived && doorReceived){
                                    for (TaulockListener l : Taulock.this.listeners) {
                                        l.sensorsRead(Taulock.this, door, locked, voltage, amperage);
                                    }
                                    // A status read is requested once a sensor value has both
                                    // states, so it never overlaps a sensor re-read.
                                    readStatus();
                                } else {
                                    LoggerImpl.getInstance().w(TAG, "Door/lock state missing from sensor value '" + str + "', retrying read");
                                    readSensors();
                                }
                                break;
                            }
                            case STATUS_UUID: {
                                // update listeners
                                for (TaulockListener l : Taulock.this.listeners) {
                                    l.statusRead(Taulock.this, str);
                                }
                                break;
                            }
                            case SERIAL_NUMBER_UUID: {
                                Taulock.this.serialNumber = str;
                                break;
                            }

                            default:
                                LoggerImpl.getInstance().w(TAG, "Unknown characteristic " + uuid + " (value: '" + str + "')");
                        }
                    } else {
                        LoggerImpl.getInstance().e(TAG, "Couldn't read characteristic " + characteristic.getUuid() + ": " + status);
                    }
                }
            };

    /**
     * The manager passes this to BluetoothDevice.connectGatt, so every event for this lock arrives
     * here.
     */
    BluetoothGattCallback getGattCallback() {
        return gattCallback;
    }

    /**
     * With the map and a gatt, the string is written to the command characteristic. With the map
     * but no gatt, meaning disconnected after discovery, the command is dropped. With no map yet,
     * the command is retried every 1000 ms until discovery fills the map. new Handler() binds to
     * the calling thread's Looper, so the caller needs one.
     */
    private void sendCommand(String command) {
        if (characteristics != null && gatt != null) {
            BluetoothGattCharacteristic c = characteristics.get(COMMAND_UUID);
            c.setValue(command);
            gatt.writeCharacteristic(c);
        } else if (characteristics != null) {
            LoggerImpl.getInstance().e(TAG, "Not connected, command not sent");
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCommand(command);
                }
            }, 1000);
        }
    }

    /**
     * Gson returns null for a null input, and setPin then fails on pin.command.
     */
    public static TaulockPin parsePin(String pin) {
        Gson gson = new Gson();
        return gson.fromJson(pin, new TypeToken<TaulockPin>(){}.getType());
    }

    public static TaulockCommand parseCommand(String command) {
        return new TaulockCommand(command);
    }

    /**
     * The JSON's command field must hold the five-part '|' form; otherwise parseCommand throws
     * after pin has already been replaced.
     */
    public TaulockPin setPin(String json) {
        this.pin = parsePin(json);
        this.command = parseCommand(pin.command);
        return this.pin;
    }

    /**
     * Sends the command and its hmac joined by '&', so "c" and "h" give "c&h". Nothing is sent
     * before setPin.
     */
    public void unlock() {
        if (pin != null) {
            sendCommand(pin.command + "&" + pin.hmac);
        }
    }

    /**
     * LATCH sends "LOCK" and SERVO sends "LOCK-SERVO". Any other type, or calling this before
     * setPin, sends nothing.
     */
    public void lock() {
        if (command == null || command.lockType == null) {
            return;
        }
        if (command.lockType.equals("LATCH")) {
            sendCommand("LOCK");
        } else if (command.lockType.equals("SERVO")) {
            sendCommand("LOCK-SERVO");
        }
    }

    /**
     * Results arrive later in onCharacteristicRead and reach listeners, not the caller.
     */
    public void readStatus() {
        readCharacteristic(STATUS_UUID);
    }

    public void readSensors() {
        readCharacteristic(SENSOR_UUID);
    }

    public String getMac() {
        return this.mac;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }
}

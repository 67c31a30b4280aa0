/*
 * Drives a Bluetooth LE lock. It scans for a device whose address matches a stored MAC, or only
 * its last five characters, then connects over GATT. It answers a challenge read from the security
 * characteristic with a response built by native routines and checked against the user's PIN. It
 * then either writes a relay command (OPEN) or reads the input characteristic (STANDDOWN). Shared
 * fields such as bleMac, blePin, lockFunction and successCount must be set by searchForBluelock or
 * accessLock before any callback runs. Every outcome goes out as a local broadcast code, is saved
 * to the SQLite log and triggers an upload of one stored row.
 */
package za.co.pridatro.bluelock2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BluelockClass {
    static {
        // Runs once when the class loads, so every native method below (Jrx, Jtx, hexSalt*, echo*,
        // hexHash*) is bound before the first scan or GATT callback can call it.
        System.loadLibrary("native-lib");
    }

    /**
     * Context from the latest search or access call; the scan and GATT callbacks read it later to
     * send broadcasts and open the log database.
     */
    Context ctx;

    /**
     * Target address; both scan callbacks accept a device whose address string equals this value
     * or ends with the same five characters.
     */
    String bleMac;
    /**
     * Expected PIN, compared as a string in readCharacteristic with the six digits derived from
     * the lock's challenge.
     */
    String blePin;
    BluetoothAdapter btAdapter;
    BluetoothLeScanner btScanner;
    /**
     * Native integer transforms: Jrx is applied to salt values and in encodePin, and Jtx to the
     * values that become PIN digits.
     */
    public native int Jrx(int jrx);
    public native int Jtx(int jtx);
    public static native String hexSalt1(String hexSalt);
    public static native String hexSalt2(String hexSalt);
    public static native String hexSalt3(String hexSalt);
    public static native String hexSalt4(String hexSalt);
    public static native String echo1(String s);
    public static native String echo2(String s);
    public static native String echo3(String s);
    public static native String echo4(String s);
    public static native String hexHash1(String hexHash);
    public static native String hexHash2(String hexHash);
    public static native String hexHash3(String hexHash);
    public static native String hexHash4(String hexHash);
    public static native String hexHash5(String hexHash);
    public static native String hexHash6(String hexHash);
    /**
     * Counter bumped by the GATT callbacks, broadcastUpdate and readCharacteristic; the relay
     * success code "3" is sent only when it is exactly 9 at the relay write.
     */
    int successCount = 0;

    String TAG = "Bluelock2";

    BluetoothGatt bluetoothGatt;
    MyScanCallbackOpenLock openLockScanCallback;
    BluetoothManager btManager;
    String lockFunction;
    /**
     * Overwritten by accessLock; onCharacteristicWrite compares it with "6", "5" and "4" to choose
     * the relay command.
     */
    String relayType = "Relay: 4 Second";

    /**
     * Set false by readCharacteristic on a PIN mismatch, which blocks code "3"; the STANDDOWN
     * write path sets it back to true.
     */
    Boolean pinStatus = true;
    Boolean writeStatus = false;
    /**
     * Becomes true once a STANDDOWN read returns a status value, after which reads no longer
     * trigger a challenge response write.
     */
    Boolean relayStatus = false;

    /**
     * Set by MyScanCallback on a match; the 4-second timer in searchForBluelock checks it to
     * decide whether to report "1".
     */
    boolean foundIdentifier = false;
    /**
     * Set by that timer, so a match that arrives after the timeout only stops the scan and does
     * not report "2".
     */
    boolean stopTheScan = false;

    /**
     * Passed to broadcastUpdate, which only increments successCount.
     */
    public static final String ACTION_DATA_AVAILABLE =
            "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";

    /**
     * Identify the lock's GATT service and its security, relay and input characteristics; the GATT
     * callback looks each characteristic up inside this service.
     */
    UUID BLUELOCK_SERVICE_UUID = UUID.fromString("");
    UUID BLUELOCK_CHAR_SECURITY = UUID.fromString("");
    UUID BLUELOCK_CHAR_RELAY = UUID.fromString("");
    UUID BLUELOCK_CHAR_INPUT = UUID.fromString("");

    /**
     * Presence check only: starts a filtered low-latency scan and reports "2" on a match or "1"
     * after 4 seconds without one, and never connects.
     */
    public void searchForBluelock(Context context, String macAddress) {
        bleMac = macAddress;
        this.ctx = context;
        stopTheScan = false;

        btManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);

        btAdapter = btManager.getAdapter();
        btScanner = btAdapter.getBluetoothLeScanner();

        if (btAdapter == null || btAdapter.isEnabled()) {
            btScanner = btAdapter.getBluetoothLeScanner();
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();

            ScanFilter scanFilter = new ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid.fromString(""))
                    .build();

            List<ScanFilter> filters = Arrays.asList(scanFilter);
            final MyScanCallback scanCallback = new MyScanCallback();

            // The timeout runs on the main looper and uses the same scanCallback instance as the
            // scan, so it can stop exactly that scan.
            Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!foundIdentifier){
                        sendIntentBack(ctx, "1");
                        foundIdentifier = false;
                        stopTheScan = true;
                        if (btAdapter.isEnabled()) {
                            btScanner.stopScan(scanCallback);
                        }
                    }
                }
            }, 4000);

            // Started after the timer is posted, so the 4000 ms window covers the whole scan.
            btScanner.startScan(filters, settings, scanCallback);
        }
    }

    public class MyScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String foundCode;
            Log.i(TAG, "Scan result" + result );

            if (result.getDevice() != null && bleMac!=null) {
                // BluetoothDevice.toString gives the address, so for "AA:BB:CC:DD:EE:FF" this
                // keeps "EE:FF".
                foundCode = result.getDevice().toString().substring(result.getDevice().toString().length()-5).replaceAll("","");
                String readerRes = bleMac.substring(bleMac.length()-5).replaceAll("","");

                // A full-address match or a case-insensitive match of the last five characters
                // both count as finding the lock.
                if (result.getDevice().toString().equals(bleMac) || foundCode.equalsIgnoreCase(readerRes)) {

                    // After the timeout has fired, a late match only stops the scan so that "1"
                    // and "2" are never both reported for one search.
                    if (stopTheScan) {
                        btScanner.stopScan(this);
                        btScanner.flushPendingScanResults(this);
                    }else {
                        foundIdentifier = true;
                        btScanner.stopScan(this);
                        btScanner.flushPendingScanResults(this);
                        sendIntentBack(ctx, "2");
                    }
                }
            }
        }
    }

    /**
     * Stores the lock parameters in fields for the callbacks, then starts a scan; a match in
     * MyScanCallbackOpenLock opens the GATT connection that runs the challenge and relay sequence.
     */
    public void accessLock(Context context, String macAddress, String pinCode, String function, String relayValue) {
        bleMac = macAddress;
        blePin = pinCode;
        lockFunction = function;
        relayType = relayValue;
        ctx = context;

        btManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);

        btAdapter = btManager.getAdapter();
        btScanner = btAdapter.getBluetoothLeScanner();

        if (btAdapter == null || btAdapter.isEnabled()) {
            btScanner = btAdapter.getBluetoothLeScanner();
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();


            ScanFilter scanFilter = new ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid.fromString(""))
                    .build();
            List<ScanFilter> filters = Arrays.asList(scanFilter);

            openLockScanCallback = new MyScanCallbackOpenLock();
            btScanner.startScan(filters, settings, openLockScanCallback);
        }
    }

    /**
     * Lets the caller cancel a pending accessLock scan; it does nothing if no access scan was ever
     * started.
     */
    public void stopAccessLockScan() {
        if (openLockScanCallback != null && btAdapter.isEnabled()) {
            btScanner.stopScan(openLockScanCallback);
        }
    }

    public class MyScanCallbackOpenLock extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            String foundCode;

            if (result.getDevice() != null && bleMac != null) {
                foundCode = result.getDevice().toString().substring(result.getDevice().toString().length()-5).replaceAll("","");
                String readerRes = bleMac.substring(bleMac.length()-5).replaceAll("","");

                if (result.getDevice().toString().equals(bleMac) || foundCode.equalsIgnoreCase(readerRes)) {
                    Log.w(TAG, "DEVICES: OPEN LOCK "+result.getDevice());
                    // The scan is stopped before connecting, and the device is fetched from bleMac
                    // rather than from the result, so a suffix-only match still connects to the
                    // stored address.
                    btScanner.stopScan(this);
                    BluetoothDevice device = btAdapter.getRemoteDevice(bleMac);
                    // autoConnect is false and LE transport is forced; every later step arrives in
                    // btleGattCallback.
                    bluetoothGatt = device.connectGatt(ctx, false, btleGattCallback, BluetoothDevice.TRANSPORT_LE);
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results are not inspected; receiving any batch just ends the scan.
            btScanner.stopScan(this);
        }

        @Override
        public void onScanFailed(int errorCode) {

        }
    }

    /**
     * Sequence: connect, discover services, read the security characteristic, write the computed
     * response, then either read the input characteristic (STANDDOWN) or write the relay
     * characteristic (OPEN). The relay write completion disconnects, and the disconnect closes the
     * client.
     */
    private final BluetoothGattCallback btleGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            if(newState == BluetoothProfile.STATE_CONNECTED) {
                // Uses the field set by connectGatt in MyScanCallbackOpenLock, which refers to the
                // same connection as gatt.
                bluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closing on disconnect releases the GATT client, so every disconnect path below
                // ends the session here.
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            // A failed discovery or a lock without the expected service is dropped at once, which
            // then leads to close in onConnectionStateChange.
            if (status != BluetoothGatt.GATT_SUCCESS || gatt.getService(BLUELOCK_SERVICE_UUID) == null) {
                gatt.disconnect();
                return;
            }
            BluetoothGattCharacteristic characteristic = gatt
                    .getService(BLUELOCK_SERVICE_UUID)
                    .getCharacteristic(BLUELOCK_CHAR_SECURITY);
            // The challenge value comes back asynchronously in onCharacteristicRead.
            gatt.readCharacteristic(characteristic);
            successCount++;
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            successCount++;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);

                // In STANDDOWN a value whose hex form is six characters long is treated as the
                // status reply: a second character of '1' reports "5" and '0' reports "6".
                if ("STANDDOWN".equals(lockFunction)) {
                    byte[] val = characteristic.getValue();

                    if (byteArrayToHex(val).length() == 6) {
                        relayStatus = true;
                        if(String.valueOf(byteArrayToHex(val).charAt(1)).equals("1")) {
                            sendIntentBack(ctx, "5");
                        }
                        if(String.valueOf(byteArrayToHex(val).charAt(1)).equals("0")) {
                            sendIntentBack(ctx, "6");
                        }
                    }

                    // Any other value is the challenge, so the response is computed and written
                    // back to the same characteristic, which leads to onCharacteristicWrite.
                    if (!relayStatus) {
                        // On a PIN mismatch this has already sent "4" and returns "00", and that
                        // value is still written.
                        String str = readCharacteristic(val);
                        characteristic.setValue(hexStringToByteArray(str));
                        bluetoothGatt.writeCharacteristic(characteristic);
                    }

                }

                // OPEN always answers the challenge; the relay command follows in
                // onCharacteristicWrite once this write succeeds.
                if ("OPEN".equals(lockFunction)) {
                    byte[] val = characteristic.getValue();
                    String str = readCharacteristic(val);
                    characteristic.setValue(hexStringToByteArray(str));
                    bluetoothGatt.writeCharacteristic(characteristic);

                    successCount++;
                }
            }
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt,
                                          final BluetoothGattCharacteristic characteristic, final int status) {

            successCount++;

            if (BLUELOCK_CHAR_RELAY.equals(characteristic.getUuid())) {
                // The relay write has ended, so only now is the link dropped.
                bluetoothGatt.disconnect();
            } else if (status == BluetoothGatt.GATT_SUCCESS) {

                // After the challenge response, the input characteristic is read; its value
                // returns through onCharacteristicRead, where the status check reports "5" or "6".
                if ("STANDDOWN".equals(lockFunction)) {

                    pinStatus = true;

                    BluetoothGattCharacteristic inputCharacteristic = gatt
                            .getService(BLUELOCK_SERVICE_UUID)
                            .getCharacteristic(BLUELOCK_CHAR_INPUT);
                    broadcastUpdate(ACTION_DATA_AVAILABLE, inputCharacteristic);
                    bluetoothGatt.readCharacteristic(inputCharacteristic);
                }

                // After the challenge response, the relay command chosen by relayType is written;
                // its completion is caught by the relay check above and disconnects.
                if ("OPEN".equals(lockFunction)) {
                    writeStatus = true;

                    BluetoothGattCharacteristic relayCharacteristic = gatt
                            .getService(BLUELOCK_SERVICE_UUID)
                            .getCharacteristic(BLUELOCK_CHAR_RELAY);
                    broadcastUpdate(ACTION_DATA_AVAILABLE, relayCharacteristic);

                    successCount++;

            // Only type "6" writes a non-empty command, the two bytes 0xFA 0x01.
            if (relayType.equals("6") || relayType.equals("6")) {
                Log.w(TAG, "RELAY TYPE: Relay: Latch on/Latch off");
                byte[] value = new byte[] { (byte) 0xFA, 0x01 };
                relayCharacteristic.setValue(value);
                bluetoothGatt.writeCharacteristic(relayCharacteristic);

                successCount++;

                // Counting one OPEN run on a new instance: discovery 1, read 2, broadcastUpdate 3,
                // readCharacteristic 4, after the response write 5, write callback 6,
                // broadcastUpdate 7, then 8, then 9 here. So "3" is sent when the PIN matched.
                if (successCount == 9 && pinStatus) {
                    sendIntentBack(ctx, "3");
                }
            } else if(relayType.equals("5") || relayType.equals("5")) {
                Log.w(TAG, "RELAY TYPE: Relay: 10 Second latch");
                byte[] value = new byte[0];
                relayCharacteristic.setValue(value);
                bluetoothGatt.writeCharacteristic(relayCharacteristic);

                successCount++;

                if (successCount == 9 && pinStatus) {
                    sendIntentBack(ctx, "3");
                }
            } else if(relayType.equals("4") || relayType.equals("4")) {
                Log.w(TAG, "RELAY TYPE: Relay: 4 Second");
                byte[] value = new byte[0];
                relayCharacteristic.setValue(value);
                bluetoothGatt.writeCharacteristic(relayCharacteristic);

                successCount++;

                if (successCount == 9 && pinStatus) {
                    sendIntentBack(ctx, "3");
                }
            } else {
                // An unrecognised relayType still writes the relay characteristic but never
                // reports "3".
                Log.w(TAG, "RELAY TYPE: Default");
                byte[] value = new byte[0];
                relayCharacteristic.setValue(value);
                bluetoothGatt.writeCharacteristic(relayCharacteristic);
            }
                }

            } else {
                // A failed write is resent with the same characteristic and value, which comes
                // back into this callback.
                Log.w(TAG, "Failed write, retrying");
                gatt.writeCharacteristic(characteristic);
            }
            super.onCharacteristicWrite(gatt, characteristic, status);
        }
    };

    /**
     * Only increments successCount; the action and characteristic are unused, but each call still
     * shifts the count checked against 9.
     */
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {
        successCount++;
    }

    private String readCharacteristic(byte[] val) {
        successCount++;
        StringBuilder stringBuilder = new StringBuilder(val.length*2);
        for(byte byteChar: val)
            stringBuilder.append(String.format("", byteChar));
        String data = stringBuilder.toString();

        String returnRes = "00";
        String makeRes;
        String hashCodeStr;
        String salt;

        if (data != null) {
            try {

                String hex1Code = echo1(data);
                String hex2Code = echo2(data);
                String hex5Code = echo3(data);
                String hex6Code = echo4(data);

                // The parts are joined in reverse call order (echo4, echo3, echo2, echo1) before
                // being parsed as one hex number.
                String concatStr = hex6Code + hex5Code + hex2Code + hex1Code;
                // Parsing and reprinting drops leading zeros, for example "00ab12" becomes "ab12",
                // before the value is fed to the hexSalt* calls.
                String hashCode = Integer.toHexString(Integer.parseInt(concatStr,16));

                String hashSalt1 = hexSalt1(hashCode);
                String hashSalt2 = hexSalt2(hashCode);
                String hashSalt3 = hexSalt3(hashCode);
                String hashSalt4 = hexSalt4(hashCode);
                String saltStr1 = Integer.toHexString(Jrx(Integer.parseInt(hashSalt1, 16)));
                String saltStr2 = Integer.toHexString(Jrx(Integer.parseInt(hashSalt2, 16)));
                String saltStr3 = Integer.toHexString(Jrx(Integer.parseInt(hashSalt3, 16)));
                String saltStr4 = Integer.toHexString(Jrx(Integer.parseInt(hashSalt4, 16)));

                // Each salt part is padded to at least two characters, for example "a" becomes
                // "0a", so parts below 0x10 keep their place in the concatenated salt.
                saltStr1 = padDigit(saltStr1);
                saltStr2 = padDigit(saltStr2);
                saltStr3 = padDigit(saltStr3);
                saltStr4 = padDigit(saltStr4);


                salt = saltStr1+saltStr2+saltStr3+saltStr4;

                // For a non-negative Jtx result, the remainder by 10 is its last decimal digit,
                // for example 1234 gives 4.
                int hex1 = Jtx(Integer.parseInt(hexHash1(data), 16)) % 10;

                int hex2 = Jtx(Integer.parseInt(hexHash2(data), 16)) % 10;

                int hex5 = Jtx(Integer.parseInt(hexHash3(data), 16)) % 10;

                int hex6 = Jtx(Integer.parseInt(hexHash4(data), 16)) % 10;

                int hex7 = Jtx(Integer.parseInt(hexHash5(data), 16)) % 10;

                int hex8 = Jtx(Integer.parseInt(hexHash6(data), 16)) % 10;


                // Starting from a string literal makes each + concatenate the digits instead of
                // adding them, for example 1, 2, 3, 4, 5, 6 gives "123456", not 21.
                hashCodeStr = "" + hex1 + hex2 + hex5 + hex6 + hex7 + hex8;

                // Each encodePin result is at least four hex characters, so six digits add at
                // least 24 characters after the salt.
                makeRes = encodePin(hex1) + encodePin(hex2)  + encodePin(hex5) + encodePin(hex6) + encodePin(hex7) + encodePin(hex8);

                // A mismatch reports "4" and leaves returnRes at "00"; a match also sets
                // pinStatus, which gates the success code later.
                if (!blePin.equals(hashCodeStr)){
                    pinStatus = false;
                    sendIntentBack(ctx, "4");
                } else {
                    returnRes = salt+makeRes;
                    pinStatus = true;
                }

            } catch (StringIndexOutOfBoundsException | NullPointerException e) {
                Log.w(TAG, "Error with Read Character:" + e + " " + returnRes);
                // Index or null errors while deriving the response end the connection; the method
                // still returns its current returnRes.
                bluetoothGatt.disconnect();
            }
        }
        return returnRes;
    }

    /**
     * Hides one PIN digit: k is random in 0..8, k/10 rounds to 1 when k ≥ 5, and then 10 is added
     * to the digit. Example: value 3, k = 7 gives 0.7, which rounds to 1, so res is 13. It returns
     * "07" followed by the padded hex of Jrx(13).
     */
    public String encodePin(int value){
        Random rand = new Random();
        double k = rand.nextInt(9);
        double z = k/10;
        z = Math.round(z);
        double res = value+(z*10);
        int y = Jrx((int) res);
        String res1 = Integer.toString(y, 16);
        String res2 = Integer.toHexString((int) k);
        return padDigit(res2)+padDigit(res1);
    }

    /**
     * Adds one leading zero only when the input is shorter than two characters: "7" becomes "07",
     * while "1a" or "1a2" is returned unchanged.
     */
    public String padDigit(String value){
        StringBuilder modCode = new StringBuilder();
        modCode.append(value);
        if (modCode.length() < 2){
            modCode.insert(0, '0');
        }
        return modCode.toString();
    }

    /**
     * Reads two hex characters per byte, for example "0aff" becomes {0x0a, (byte) 0xff}; an
     * odd-length string throws StringIndexOutOfBoundsException at its last character.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Appends each byte's formatted text in order; the STANDDOWN check in onCharacteristicRead
     * relies on the resulting length and second character.
     */
    public static String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder(a.length * 2);
        for(byte b: a)
            sb.append(String.format("", b));
        return sb.toString();
    }

    /**
     * Every outcome takes the same path: a local broadcast of "responseCode-Return" carrying the
     * code, then a log row with the mac, a description mapped from the code and a timestamp, then
     * an upload attempt. It runs on whatever thread called it, including GATT and timer callbacks.
     */
    public void sendIntentBack(Context context, String responseCode) {
        Intent intent = new Intent("responseCode-Return");
        intent.putExtra("responseCode", responseCode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        //Log time / date for analytics
        String description;
        if (responseCode.equals("1")) {
            description = "Bluetooth Error";
        } else if (responseCode.equals("2")) {
            description = "Bluelocks found";
        }else if (responseCode.equals("3")) {
            description = "Bluelock relay success";
        }else if (responseCode.equals("4")) {
            description = "Bluelock pin error";
        }else if (responseCode.equals("5")) {
            description = "Standdown open";
        }else if (responseCode.equals("6")) {
            description = "Standdown closed";
        } else {
            description = "underfined";
        }

        // Local time with a 24-hour clock, stored as text in the time_date column.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        Database db = new Database(context);

        HashMap<String, String> newLog = new HashMap<String, String>();
        newLog.put("mac",bleMac);
        newLog.put("pin","");
        newLog.put("description",description);
        newLog.put("time_date",dateFormat.format(date));

        db.insertLog(newLog);

        // Each event triggers one upload attempt; rows that are not deleted wait for the next
        // event.
        sendLog(context);

    }

    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json");

    /**
     * Uploads one log row as JSON. getLog keeps only the last row returned, so each call sends
     * that row. After a response that passes the body check, the row is deleted using the id that
     * getLog read from column 0. Failures leave the row in place for a later call.
     */
    public void sendLog(Context context) {

        final Database controller = new Database(context);
        // getLog returns an empty map when the table has no rows, which skips the upload.
        final HashMap<String, String> getLogDetail = controller.getLog("SELECT * FROM log");

        //Do not send if the log is empty
        if (getLogDetail.size() != 0){

            final OkHttpClient client = new OkHttpClient();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("", getLogDetail.get(""));
                jsonObject.put("mac", getLogDetail.get("mac"));
                jsonObject.put("pin", "");
                jsonObject.put("description", getLogDetail.get("description"));
                jsonObject.put("time_date", getLogDetail.get("time_date"));

                RequestBody body = RequestBody.create(MEDIA_TYPE, jsonObject.toString());

                Request request = new Request.Builder()
                        .url("https://server.example/bluelock//calls/libAudit.php")
                        .post(body)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("cache-control", "no-cache")
                        .build();

                // enqueue runs the request on an OkHttp background thread, so the delete in
                // onResponse happens off the calling thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String mMessage = response.body().string();
                        //Remove the sent log entry
                        if(mMessage.contains("")){
                            controller.recordDelete("DELETE FROM log WHERE id = '"+getLogDetail.get("")+"'");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The failure is not acted on; the row stays in the table and is sent
                        // again by the next sendLog.
                        String mMessage = String.valueOf(e.getMessage());
                    }
                });
            } catch (JSONException e) {

            }
        }

    }

}

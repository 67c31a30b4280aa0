/*
 * Drives a Bluetooth Low Energy lock through one operation: it finds the lock by its advertised
 * name, connects, and answers a challenge on the security characteristic. It then loads an access
 * token frame by frame over the token characteristic, and finally opens or closes the lock, or
 * reads or replaces its secret key, over the command characteristic. Each stage starts the next
 * one from inside a library callback, so control runs as a chain: scan, connect, readSecurityChar,
 * writeSequrityData, verifySecurityChar, notifyDateTime, five token frames, verifyToken,
 * performBLETask and the chosen command. Instance fields carry state along that chain: the chosen
 * operation, the secret keys, the current write step and the bytes the lock should echo back.
 * Results and errors from the chain go to one NCSListener, while server requests for tokens and
 * version codes go to NeocomUtil and are answered through NCSAPIListener.
 */
package co.za.ralvivel.neocom;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.util.Base64;

import co.za.ralvivel.Database.NeocomUtil;
import co.za.ralvivel.Database.UpdateValue;
import co.za.ralvivel.entities.AccessResponce;
import co.za.ralvivel.entities.NEOCOMRL1;
import co.za.ralvivel.entities.TokenData;
import co.za.ralvivel.interfaces.NCSAPIListener;
import co.za.ralvivel.interfaces.NCSListener;
import co.za.ralvivel.interfaces.onUtilMethodListener;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static co.za.ralvivel.common.Constants.ETOKEN_CHAR_ID;
import static co.za.ralvivel.common.Constants.GATT_SERVICE_ID;
import static co.za.ralvivel.common.Constants.LOCK_KEY;
import static co.za.ralvivel.common.Constants.READ_CHAR_ID;
import static co.za.ralvivel.common.Constants.SECURITY_CHAR_ID;
import static co.za.ralvivel.common.Constants.ScanTimeOut;
import static co.za.ralvivel.common.Constants.UNLOCK_KEY;
import static co.za.ralvivel.common.Constants.WRITE_CHAR_ID;
import static co.za.ralvivel.common.Constants.getCRC32;
import static co.za.ralvivel.common.Constants.getDeviceData;
import static co.za.ralvivel.common.Constants.hexStringToByteArray;
import static co.za.ralvivel.common.Constants.longToBytes;
import static co.za.ralvivel.common.Constants.toBinaryList;

/**
 * Holds the state of one lock operation at a time, because every public entry point overwrites the
 * same fields before scanning.
 */
public class NEOCOMBLEManager {

    /**
     * Receives every Bluetooth result and error; no path checks it for null, so it must be set
     * through setOnNCSListener before an operation starts.
     */
    private NCSListener ncsListener;

    /**
     * Used only by updateKey to delay its start.
     */
    private Handler mHandler;
    /**
     * The key for the security handshake, expected to be 32 hex characters, since readSecurityChar
     * cuts it into four 8-character words.
     */
    private String mtnSecretKey = "";
    /**
     * The key written by the update steps; the value of 32 zero characters also switches off the
     * echo checks in the update reply handlers.
     */
    private String mtnNewSecretKey = "";
    /**
     * The step whose reply is awaited; each write method sets it before writing, and the
     * notification handlers branch on it to pick the next step.
     */
    private WRITEAction currentAction;
    /**
     * The bytes the lock is expected to echo for the current step, compared by verifyData or
     * verifyUpdateKeyPart2Data.
     */
    private byte[] returnData;
    /**
     * The operation chosen by the public entry point, read in performBLETask once the token has
     * been accepted.
     */
    private NEOCOMRL1.DataType dataType;
    private static NEOCOMBLEManager instance = null;

    /**
     * Returns the shared instance and creates it on the first call. Because the constructor builds
     * a Handler, that first call has to come from a thread that has a Looper, such as the main
     * thread.
     */
    public static NEOCOMBLEManager getInstance() {
        if (instance == null) instance = new NEOCOMBLEManager();
        return instance;
    }

    public NEOCOMBLEManager() {
        // The no-argument Handler binds to the Looper of the constructing thread, and updateKey
        // later posts its delayed work there.
        mHandler = new Handler();
    }

    public void init(Application application) {
        // Sets up the library manager for the whole application: one reconnect attempt after 5000
        // ms, a 10 s connect timeout, and a 5 s limit on each read, write and notify. This must
        // run before openLock, closeLock, readKey or updateSecretKey, since each of them begins
        // with a scan through this manager.
        BleManager.getInstance().init(application);
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);

        // The scan stops by itself after ScanTimeOut, and that is when onScanFinished in scan()
        // runs.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(ScanTimeOut)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    public void setOnNCSListener(NCSListener listener) {
        // Replaces any earlier listener; callbacks still pending from a running chain report to
        // the new one.
        this.ncsListener = listener;
    }

    // access token
    public void getToken(Context context, int userID, String siteID, String lockType, String deviceID,
                         String apiKey, String notBefore, String notAfter, NCSAPIListener tokenListener) {

        // Adapts NeocomUtil's generic callback to NCSAPIListener. A non-null response is cast to
        // AccessResponce and passed on tagged APIType.TOKEN, a null response becomes a fixed error
        // text, and network error messages pass through unchanged.
        onUtilMethodListener apiListener = new onUtilMethodListener() {
            @Override
            public void onCompletionListener(Object response) {
                // A response of any other type throws ClassCastException here, inside the
                // callback, instead of reaching onAPIError.
                AccessResponce accessResponce = (AccessResponce) response;
                if (accessResponce != null) {
                    tokenListener.onAPICompletionListener(accessResponce, APIType.TOKEN);
                } else {
                    tokenListener.onAPIError("Error getting token");
                }
            }

            @Override
            public void onErrorListener(String message) {
                tokenListener.onAPIError(message);
            }
        };
        // All of the caller's arguments, including the notBefore and notAfter strings, are
        // forwarded unchanged; no validation happens here.
        NeocomUtil.requestAccess(context, userID, siteID, lockType, deviceID, apiKey, notBefore, notAfter, apiListener);
    }

    // sdk version
    public String getCurrentSDKVersion(Context context) {
        try {
            // Reads the versionName of the package the given context belongs to, which is the host
            // application.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            // On failure the exception message is returned in place of a version, so the caller
            // gets a String either way and cannot tell the two apart by type.
            return e.getMessage();
        }
    }

    // sdk version code
    public int getCurrentSDKVersionCode(Context context) {
        try {
            // Uses the same lookup as getCurrentSDKVersion but returns versionCode.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (Exception e) {
            // Zero stands for a failed lookup.
            return 0;
        }
    }

    // mandatory sdk version
    public void getMandatorySDKVersion(Context context, String apiKey, NCSAPIListener APIListener) {
        onUtilMethodListener nwApitListener = new onUtilMethodListener() {
            @Override
            public void onCompletionListener(Object response) {
                // The server reply is unboxed straight to int, so a reply that is not an Integer
                // throws ClassCastException inside this callback rather than reaching onAPIError.
                int sdkVersionCode = (int) response;
                // Tagged SDK_VERSION so that a listener shared with getToken can tell the two
                // results apart.
                APIListener.onAPICompletionListener(sdkVersionCode, APIType.SDK_VERSION);
            }

            @Override
            public void onErrorListener(String message) {
                APIListener.onAPIError(message);
            }
        };

        NeocomUtil.getSDKVersion(context, apiKey, nwApitListener);
    }

    // open lock
    public void openLock(String mtnKey, TokenData tokenData) {

        //start scanning
        mtnSecretKey = mtnKey;
        // The four public entry points differ only in the DataType they store, and performBLETask
        // reads that value after the token is accepted to pick the command. Because they share
        // fields, starting a second operation before the first ends overwrites its key and
        // operation.
        dataType = NEOCOMRL1.DataType.OPENLOCK;
        scan(tokenData);
    }

    // close lock
    public void closeLock(String mtnKey, TokenData tokenData) {
        mtnSecretKey = mtnKey;
        // The handshake and token upload are the same as for opening; only the command sent at the
        // end differs.
        dataType = NEOCOMRL1.DataType.CLOSELOCK;
        scan(tokenData);
    }

    // read secret key
    public void readKey(String mtnKey, TokenData tokenData) {
        // The key given here is used only for the handshake. The key read from the lock arrives
        // later through onCompletionListener with DataType.GETSECRETKEY.
        mtnSecretKey = mtnKey;
        dataType = NEOCOMRL1.DataType.GETSECRETKEY;
        scan(tokenData);
    }

    // update secret key
    public void updateSecretKey(String mtnOldKey, String mtnKey, TokenData tokenData) {
        // The old key authenticates the session in readSecurityChar. The new key is written later
        // by updateKeyPart1 and updateKeyPart2 and must also be 32 hex characters.
        mtnSecretKey = mtnOldKey;
        mtnNewSecretKey = mtnKey;
        dataType = NEOCOMRL1.DataType.UPDATEKEY;
        scan(tokenData);
    }

    // scan for device
    private void scan(TokenData token) {
        // Scans with the rule set in init, and the callbacks below decide which advertising device
        // to connect to.
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // A scan that times out without seeing any device fails the operation here.
                if (scanResultList.size() == 0) {
                    ncsListener.onError("scan finished");

                } else {
                    // When devices were seen, the scan counts as failed only if none of them is
                    // connected by now; a connected device means the chain has already started.
                    int connectedDevice = 0;
                    for (BleDevice bleDevice : scanResultList) {
                        bleDevice.getName();
                        if (BleManager.getInstance().isConnected(bleDevice))
                            connectedDevice++;
                    }
                    if (connectedDevice == 0)
                        ncsListener.onError("scan finished");
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {

                // Devices without a name cannot match the name rule and are skipped.
                if (bleDevice == null || bleDevice.getName() == null)
                    return;

                try {

                    // Compares names without regard to case against two forms built from the
                    // token's DeviceID. For DeviceID "1234", both "RL1_1234" and "rl1_001234"
                    // match. A null token throws here and is reported by the catch below.
                    if (bleDevice.getName().equalsIgnoreCase("RL1_" + token.DeviceID) || bleDevice.getName().equalsIgnoreCase("RL1_00" + token.DeviceID)) {
                        //device found
                        connect(token, bleDevice);
                    }

                } catch (Exception e) {
                    // Exceptions thrown while matching or connecting are turned into a listener
                    // error instead of escaping into the scan callback.
                    ncsListener.onError(e.getMessage());
                }

                return;

            }
        });
    }

    // stop scanning
    private void stopScan() {
        // Cancels only while a scan is running, so a call after the scan has ended does nothing.
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING)
            BleManager.getInstance().cancelScan();

    }

    // connect to device
    private void connect(final TokenData token, BleDevice bleDevice) {
        // Connects with the timeout and reconnect settings from init; the connect is started from
        // the scan callback, before the scan is stopped.
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // Connection failures end the operation; nothing is retried here beyond the
                // library's own reconnect setting.
                ncsListener.onError(exception.toString());
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {

                // Wraps the connected device. DeviceAddress keeps the colon-separated MAC string
                // that readSecurityChar later splits into six parts.
                NEOCOMRL1 neocomrl = new NEOCOMRL1();
                neocomrl.BleDevice = bleDevice;
                neocomrl.DeviceName = bleDevice.getName();
                neocomrl.DeviceAddress = bleDevice.getMac();
                neocomrl.RSSI = bleDevice.getRssi();

                // The scan is stopped only once a connection succeeds, and only then does the
                // handshake start with the key stored by the public entry point.
                stopScan();
                readSecurityChar(mtnSecretKey, token, neocomrl);

            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                // Disconnects started from this side, such as through disconnect(), are not
                // reported; any other drop becomes an error.
                if (!isActiveDisConnected) {
                    ncsListener.onError("DisConnected");
                }
            }
        });
    }

    // handle security char
    private void readSecurityChar(final String mtnSecretKey, final TokenData TokenData, final NEOCOMRL1 rl1) {
        // Stores the parameter in the field, because the read callback below reads the field
        // rather than the parameter.
        this.mtnSecretKey = mtnSecretKey;
        // Each lookup below stops the chain with its own message when the connection, the service
        // or the characteristic is missing. Nothing is read from a device without the expected
        // layout.
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(rl1.BleDevice);
        if (gatt == null) {
            ncsListener.onError("BluetoothGatt null exception");
            return;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(GATT_SERVICE_ID));
        if (service == null) {
            ncsListener.onError("BluetoothGattService null exception");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(SECURITY_CHAR_ID));
        if (characteristic == null) {
            ncsListener.onError("BluetoothGattCharacteristic null exception");
            return;
        }

        // The library read is given the UUID strings as reported by the service and characteristic
        // objects, not the constants.
        String serviceId = service.getUuid().toString();
        String charId = characteristic.getUuid().toString();
        BleManager.getInstance().read(
                rl1.BleDevice, serviceId, charId, new BleReadCallback() {
                    @Override
                    public void onReadSuccess(final byte[] data) {
                        // handle data
                        try {

                            // Builds three word arrays from the device nonce, the MAC and the
                            // secret key. It passes them to UpdateValue.Now and writes two of the
                            // resulting words back as the answer. Input that is too short throws
                            // and is reported by the catch at the end: fewer than eight bytes
                            // read, a MAC without six parts, or a key under 32 characters.
                            int[] deviceNonce = new int[2];
                            //recieved values (recieved from device)
                            String[] strings = getDeviceData(data);

                            // Reverses the first four received bytes into a big-endian hex word.
                            // Bytes 78 56 34 12 give "12345678" and so the int 0x12345678;
                            // getDeviceData yields one two-character hex string per byte.
                            String DeviceNonceLower = strings[3] + strings[2] + strings[1] + strings[0];
                            // BigInteger reads the bytes as a signed big-endian number, and
                            // intValue keeps the low 32 bits. A word with its top bit set
                            // therefore keeps the same bit pattern.
                            BigInteger bDeviceNonceLower = new BigInteger(hexStringToByteArray(DeviceNonceLower));

                            // Bytes 4 to 7 are reversed in the same way to form the second nonce
                            // word.
                            String DeviceNonceUpper = strings[7] + strings[6] + strings[5] + strings[4];
                            BigInteger bDeviceNonceUpper = new BigInteger(hexStringToByteArray(DeviceNonceUpper));

                            // Word 0 holds the lower nonce half and word 1 the upper half;
                            // UpdateValue.Now receives them in that order.
                            deviceNonce[0] = bDeviceNonceLower.intValue();
                            deviceNonce[1] = bDeviceNonceUpper.intValue();

                            //mac address
                            int[] macAddressWords = new int[2];
                            // The address must have six colon-separated hex pairs, or the indexing
                            // below throws.
                            String[] macAddress = rl1.DeviceAddress.split(":");//formatted 00:00:00:00:00:00

                            // The last four address bytes form the low word, kept in address
                            // order. For "AA:BB:CC:DD:EE:FF" the low word is 0xCCDDEEFF.
                            String MacAddressLower = macAddress[2] + macAddress[3] + macAddress[4] + macAddress[5];
                            BigInteger bMacAddressLower = new BigInteger(hexStringToByteArray(MacAddressLower));

                            // The first two address bytes are padded with four zero characters, so
                            // the same example gives a high word of 0x0000AABB.
                            String MacAddressUpper = "0000" + macAddress[0] + macAddress[1];
                            BigInteger bMacAddressUpper = new BigInteger(hexStringToByteArray(MacAddressUpper));

                            macAddressWords[0] = bMacAddressLower.intValue();
                            macAddressWords[1] = bMacAddressUpper.intValue();

                            //secretkey
                            int[] secretKeyWords = new int[4];
                            // Each 8 hex characters of the key form one big-endian word, in the
                            // given order. Unlike the command frames, the key is not passed
                            // through swopSecretKey here.
                            String mtnSecretKeyPart1 = NEOCOMBLEManager.this.mtnSecretKey.substring(0, 8);
                            BigInteger bmtnSecretKeyPart1 = new BigInteger(hexStringToByteArray(mtnSecretKeyPart1));

                            String mtnSecretKeyPart2 = NEOCOMBLEManager.this.mtnSecretKey.substring(8, 16);
                            BigInteger bmtnSecretKeyPart2 = new BigInteger(hexStringToByteArray(mtnSecretKeyPart2));

                            String mtnSecretKeyPart3 = NEOCOMBLEManager.this.mtnSecretKey.substring(16, 24);
                            BigInteger bmtnSecretKeyPart3 = new BigInteger(hexStringToByteArray(mtnSecretKeyPart3));

                            String mtnSecretKeyPart4 = NEOCOMBLEManager.this.mtnSecretKey.substring(24, 32);
                            BigInteger bmtnSecretKeyPart4 = new BigInteger(hexStringToByteArray(mtnSecretKeyPart4));

                            // The four key words keep the order of the key string, with word 0
                            // taken from its first 8 characters.
                            secretKeyWords[0] = bmtnSecretKeyPart1.intValue();
                            secretKeyWords[1] = bmtnSecretKeyPart2.intValue();
                            secretKeyWords[2] = bmtnSecretKeyPart3.intValue();
                            secretKeyWords[3] = bmtnSecretKeyPart4.intValue();

                            // Only the first two returned words are used.
                            int[] results = UpdateValue.Now(secretKeyWords, deviceNonce, macAddressWords);

                            BigInteger bint1 = BigInteger.valueOf(results[0]);
                            BigInteger bint2 = BigInteger.valueOf(results[1]);
                            // Each word is laid out big-endian in four bytes, so taking indices 3
                            // down to 0 below writes each result word low byte first. The payload
                            // is 8 bytes, 16 hex characters.
                            String[] datapart1 = getDeviceData(ByteBuffer.allocate(4).putInt(bint1.intValue()).array());
                            String[] datapart2 = getDeviceData(ByteBuffer.allocate(4).putInt(bint2.intValue()).array());

                            // For example, a result word 0x12345678 contributes "78563412" to the
                            // payload.
                            String payload = datapart1[3] + datapart1[2] + datapart1[1] + datapart1[0] +
                                    datapart2[3] + datapart2[2] + datapart2[1] + datapart2[0];

                            // The answer is written back to the same security characteristic it
                            // was read from.
                            writeSequrityData(TokenData, payload, rl1);

                        } catch (Exception failure) {
                            // Any failure while building the answer, such as a short read or a
                            // malformed key, ends the chain with the exception message.
                            failure.printStackTrace();
                            ncsListener.onError(failure.getMessage());
                        }
                    }

                    @Override
                    public void onReadFailure(final BleException exception) {
                        // handle exception
                        ncsListener.onError(exception.toString());
                    }
                });
    }

    // write security data
    private void writeSequrityData(final TokenData TokenData, String payload, final NEOCOMRL1 rl1) {
        try {
            // The 16-character payload becomes the 8 bytes that are written.
            byte[] writeData = hexStringToByteArray(payload);
            BleManager.getInstance().write(
                    rl1.BleDevice,
                    GATT_SERVICE_ID,
                    SECURITY_CHAR_ID,
                    writeData,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            // The chain reads the handshake result only after the lock has
                            // accepted the write.
                            verifySecurityChar(TokenData, rl1);
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            ncsListener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown while starting the write are reported the same way as write
            // failures.
            ncsListener.onError(e.toString());
        }
    }

    // verify security inputs
    private void verifySecurityChar(final TokenData TokenData, final NEOCOMRL1 rl1) {
        try {
            // Reads the status characteristic, whose flags report whether the handshake answer was
            // accepted.
            BleManager.getInstance().read(rl1.BleDevice, GATT_SERVICE_ID, READ_CHAR_ID, new BleReadCallback() {
                @Override
                public void onReadSuccess(byte[] data) {


                    // At least 13 bytes are needed, because the flag byte sits at index 12.
                    if (!hasLength(data, 13)) {
                        ncsListener.onError("Invalid data received");
                        return;
                    }

                    String strReadData = getDeviceData(data)[12];//byte index 4, 3rd = 12

                    // The hex byte is parsed back to a value from 0 to 255 and split into 8 flags
                    // by toBinaryList; only entry 7 decides the outcome.
                    List<Boolean> states = toBinaryList(Integer.parseInt(strReadData, 16), 8);

                    if (states.get(7)) {//last bit = 1
                        //notify for etoken
                        notifyDateTime(TokenData, rl1);

                    } else {
                        // A rejected answer ends the chain before any token data is sent.
                        ncsListener.onError("SecretKey is invalid");
                    }

                }

                @Override
                public void onReadFailure(BleException exception) {
                    // handle exception
                    ncsListener.onError(exception.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.toString());
        }

    }

    // notify date time for etoken completion
    private void notifyDateTime(TokenData tokenData, NEOCOMRL1 rl1) {
        try {
            // Subscribes to notifications on the token characteristic before any frame is written,
            // so no reply is missed; the first frame goes out from onNotifySuccess.
            BleManager.getInstance().notify(rl1.BleDevice,
                    GATT_SERVICE_ID,
                    ETOKEN_CHAR_ID,
                    new BleNotifyCallback() {

                        @Override
                        public void onNotifySuccess() {
                            writeCurrentDateTime(tokenData, rl1);
                        }

                        @Override
                        public void onNotifyFailure(BleException exception) {
                            ncsListener.onError(exception.toString());
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            // Each reply starts with an initiator byte and an error code, followed
                            // by the echoed payload. Replies shorter than two bytes stop the
                            // chain.
                            if (!hasLength(data, 2)) {
                                ncsListener.onError("Invalid data received");
                                return;
                            }
                            byte initiator = data[0]; // byte index 0
                            byte errorCode = data[1];// byte index 1

                            // Runs the token upload as a state machine keyed on currentAction:
                            // DATE_TIME, IV, eTOKEN0, eTOKEN1, eTOKEN2, then the status read in
                            // verifyToken. A step advances only when the initiator is 0x01 and the
                            // reply echoes returnData. Otherwise the second byte is mapped to a
                            // token error and the chain stops. Replies that arrive in any other
                            // state are ignored.
                            if (currentAction == WRITEAction.DATE_TIME) {//utc
                                if (initiator == 0x01 && verifyData(data))//check bytes and initiator
                                    writeIV(tokenData, rl1);//if completed next action is IV
                                else
                                    tokenErrorHandling(errorCode);//if error at any time stop the method

                            } else if (currentAction == WRITEAction.IV) {
                                if (initiator == 0x01 && verifyData(data))//check bytes and initiator
                                    writeToken(tokenData, rl1);//if completed next action is token
                                else
                                    tokenErrorHandling(errorCode);

                            } else if (currentAction == WRITEAction.eTOKEN0) {
                                if (initiator == 0x01 && verifyData(data))//check bytes and initiator
                                    writeEtokenData1(tokenData, rl1);//if completed next action is token
                                else
                                    tokenErrorHandling(errorCode);

                            } else if (currentAction == WRITEAction.eTOKEN1) {
                                if (initiator == 0x01 && verifyData(data))//check bytes and initiator
                                    writeEtokenData2(tokenData, rl1);//if completed next action is token
                                else
                                    tokenErrorHandling(errorCode);

                            } else if (currentAction == WRITEAction.eTOKEN2) {
                                if (initiator == 0x01 && verifyData(data))//check bytes and initiator
                                    verifyToken(rl1);//if completed token verify
                                else
                                    tokenErrorHandling(errorCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    // verify payload data
    private boolean verifyData(byte[] data) {
        // The check fails when nothing is expected yet or when the reply is shorter than the frame
        // that was sent.
        if (returnData == null || !hasLength(data, returnData.length))
            return false;
        // compare from byte index 2 onwards
        int iCount = 0;
        // In a reply, bytes 0 and 1 hold the initiator and the error code instead of the command
        // header, so comparison starts at index 2. For the 18-byte IV frame, reply bytes 2 to 17
        // must equal the 16 IV bytes. A frame of two bytes or fewer compares nothing and passes.
        for (int i = 2; i < returnData.length; i++) {
            if (returnData[i] == data[i])
                iCount++;
        }

        // Every compared byte has to match; a single difference makes the count fall short.
        if (iCount == returnData.length - 2) {
            return true;
        } else {
            return false;
        }
    }

    // verify new key update correct
    private boolean verifyUpdateKeyPart2Data(byte[] data) {
        // Here returnData holds the 16 key bytes set by updateKeyPart2, not the frame that was
        // sent. The reply needs at least 18 bytes, and its bytes 2 to 17 are compared to the key.
        if (returnData == null || !hasLength(data, returnData.length + 2))
            return false;
        int iCount = 0;
        for (int i = 0; i < returnData.length; i++) {
            if (returnData[i] == data[i + 2]) //received data at index 0, 1 is the header; bytes to compare against start from 2
                iCount++;
        }

        // The fixed 16 matches a 16-byte key, so a key of any other length fails this check.
        if (iCount == 16) {
            return true;
        } else {
            return false;
        }
    }

    // check received data length
    private boolean hasLength(byte[] data, int length) {
        // A null array counts as too short, so callers need no separate null check.
        return data != null && data.length >= length;
    }

    // token error
    private void tokenErrorHandling(int error) {
        // Codes outside 0x01–0x08 reach the listener as the raw int through the default branch.
        switch (error) {
            case 0x01://ET_CMD_ERROR_SIZE (command size error)
                ncsListener.onError(NEOCOMRL1.TokenErrorType.ET_CMD_ERROR_SIZE);
                break;
            case 0x02://ET_CMD_FLASH_WRITE_TIMEOUT (Timeout writing to flash memory)
                ncsListener.onError(NEOCOMRL1.TokenErrorType.ET_CMD_FLASH_WRITE_TIMEOUT);
                break;
            case 0x03://ET_CMD_ERROR_ETOKEN_DECRYPT (Etoken decryption fail)
                ncsListener.onError(NEOCOMRL1.TokenErrorType.ET_CMD_ERROR_ETOKEN_DECRYPT);
                break;
            case 0x04://ET_CMD_ERROR_ETOKEN_CRC (Wrong Etoken CRC)
                ncsListener.onError(NEOCOMRL1.TokenErrorType.ET_CMD_ERROR_ETOKEN_CRC);
                break;
            case 0x05://ET_CMD_ERROR_ETOKEN_SPENT (Etoken already used)
                ncsListener.onError(NEOCOMRL1.TokenErrorType.ET_CMD_ERROR_ETOKEN_SPENT);
                break;
            case 0x06://ET_CMD_ERROR_ETOKEN_DEVICE_ID (Etoken Device ID error)
                ncsListener.onError(NEOCOMRL1.TokenErrorType.ET_CMD_ERROR_ETOKEN_DEVICE_ID);
                break;
            case 0x07://ET_CMD_ERROR_ETOKEN_CREATION_DATE (Etoken creation date error)
                ncsListener.onError(NEOCOMRL1.TokenErrorType.ET_CMD_ERROR_ETOKEN_CREATION_DATE);
                break;
            case 0x08://ET_CMD_ERROR_ETOKEN_WORK_ORDER_EXPIRED (Etoken work order is expired)
                ncsListener.onError(NEOCOMRL1.TokenErrorType.ET_CMD_ERROR_ETOKEN_WORK_ORDER_EXPIRED);
                break;
            default:
                ncsListener.onError(error);
        }
    }

    // write current date time
    private void writeCurrentDateTime(final TokenData tkn, final NEOCOMRL1 rl1) {
        try {

            // The step is set before writing so that the reply is matched against this frame.
            currentAction = WRITEAction.DATE_TIME;
            // The current time as milliseconds since the epoch, taken from the phone's clock.
            Date date = Calendar.getInstance().getTime();
            byte[] dateInBytes = longToBytes(date.getTime()); // converting to byte array

            // Ten bytes: the 2-byte header followed by up to 8 bytes of time.
            byte[] data = new byte[10];
            int iCount = 0;//counter
            // Integer.parseInt and %02x turn "01" and "08" into the hex "0108", so the header
            // bytes are 0x01 0x08. The 8 equals the room left after the header in the 10-byte
            // frame.
            byte[] header = hexStringToByteArray(String.format("%02x", Integer.parseInt("01")) + String.format("%02x", Integer.parseInt("08")));

            for (int i = 0; i < header.length; i++) {
                data[iCount] = header[i];
                iCount++;
            }

            // Copies the time bytes in reverse order, from the last index down to index 1. If
            // longToBytes returns 8 bytes, this fills positions 2 to 8 and leaves position 9 at
            // zero.
            for (int i = dateInBytes.length - 1; i > 0; i--) {
                data[iCount] = dateInBytes[i];
                iCount++;
            }
            // The frame is kept so that verifyData can match the lock's echo of it.
            returnData = data;

            // The write's success callback is empty, because the next step waits for the lock's
            // notification rather than for the write confirmation.
            BleManager.getInstance().write(
                    rl1.BleDevice,
                    GATT_SERVICE_ID,
                    ETOKEN_CHAR_ID,
                    data,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            ncsListener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    // write IV iteration
    private void writeIV(TokenData tkn, final NEOCOMRL1 rl1) {
        try {
            currentAction = WRITEAction.IV;

            // The IV arrives Base64-encoded in the token and must decode to at most 16 bytes. A
            // longer one overruns the 18-byte frame and throws into the catch below; a shorter one
            // leaves trailing zeros.
            byte[] dataInByteArray = Base64.decode(tkn.IV, Base64.DEFAULT);
            byte[] data = new byte[18];
            byte[] header;
            int iCount = 0;//counter

            // parseInt reads "16" as decimal, which %02x writes as "10", so the header is 0x02
            // 0x10. 0x10 is 16, the room left for the IV.
            header = hexStringToByteArray(String.format("%02x", Integer.parseInt("02")) + String.format("%02x", Integer.parseInt("16")));

            for (int i = 0; i < header.length; i++) {
                data[iCount] = header[i];
                iCount++;
            }

            for (int i = 0; i < dataInByteArray.length; i++) {
                data[iCount] = dataInByteArray[i];
                iCount++;
            }
            // The whole frame, header included, is kept; verifyData skips the first two bytes.
            returnData = data;

            BleManager.getInstance().write(
                    rl1.BleDevice, GATT_SERVICE_ID,
                    ETOKEN_CHAR_ID,
                    data,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            ncsListener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    // write Token
    private void writeToken(TokenData tkn, final NEOCOMRL1 rl1) {
        try {

            currentAction = WRITEAction.eTOKEN0;
            // The token payload is decoded again in each of the three eTOKEN steps and cut into
            // fixed slices: bytes 0 to 17 here, 18 to 35 in writeEtokenData1, and 36 onward in
            // writeEtokenData2.
            byte[] dataInByteArray = Base64.decode(tkn.Data, Base64.DEFAULT);

            // Twenty bytes: the 2-byte header and an 18-byte slice.
            byte[] data = new byte[20];
            byte[] header;
            int iCount = 0;//counter

            // "18" is read as decimal and becomes hex "12", so the header is 0x03 0x12; 0x12 is
            // 18, the slice length.
            header = hexStringToByteArray(String.format("%02x", Integer.parseInt("03")) + String.format("%02x", Integer.parseInt("18")));

            for (int i = 0; i < header.length; i++) {
                data[iCount] = header[i];
                iCount++;
            }

            // Exactly 18 bytes are copied, so a payload that decodes shorter than 18 bytes throws
            // ArrayIndexOutOfBoundsException, which the catch reports.
            for (int i = 0; i < 18; i++) {
                data[iCount] = dataInByteArray[i];
                iCount++;
            }
            // The echo for this slice is checked before writeEtokenData1 sends the next one.
            returnData = data;

            BleManager.getInstance().write(
                    rl1.BleDevice, GATT_SERVICE_ID,
                    ETOKEN_CHAR_ID,
                    data,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            ncsListener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    // write the data
    private void writeEtokenData1(TokenData tkn, final NEOCOMRL1 rl1) {
        try {
            // Runs only after the lock has echoed the first slice, as driven by the notification
            // handler.
            currentAction = WRITEAction.eTOKEN1;

            byte[] dataInByteArray = Base64.decode(tkn.Data, Base64.DEFAULT);
            byte[] data = new byte[20];
            byte[] header;
            int iCount = 0;//counter

            // The header is 0x04 0x12, again announcing 18 bytes of payload.
            header = hexStringToByteArray(String.format("%02x", Integer.parseInt("04")) + String.format("%02x", Integer.parseInt("18")));
            for (int i = 0; i < header.length; i++) {
                data[iCount] = header[i];
                iCount++;
            }
            // Takes the second slice, token bytes 18 to 35, so the payload must decode to at least
            // 36 bytes.
            for (int i = 18; i < 36; i++) {
                data[iCount] = dataInByteArray[i];
                iCount++;
            }
            returnData = data;

            BleManager.getInstance().write(
                    rl1.BleDevice, GATT_SERVICE_ID,
                    ETOKEN_CHAR_ID,
                    data,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            ncsListener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    // write the data
    private void writeEtokenData2(TokenData tkn, final NEOCOMRL1 rl1) {
        try {
            currentAction = WRITEAction.eTOKEN2;

            byte[] dataInByteArray = Base64.decode(tkn.Data, Base64.DEFAULT);

            // Eighteen bytes: the header and 16 bytes of room for the last slice.
            byte[] data = new byte[18];
            byte[] header;
            int iCount = 0;//counter

            // "16" becomes hex "10", so the header is 0x05 0x10.
            header = hexStringToByteArray(String.format("%02x", Integer.parseInt("05")) + String.format("%02x", Integer.parseInt("16")));
            for (int i = 0; i < header.length; i++) {
                data[iCount] = header[i];
                iCount++;
            }
            // Copies whatever remains after byte 36. A 52-byte payload fills the frame exactly, a
            // shorter one leaves trailing zeros, and a longer one overruns and throws into the
            // catch.
            for (int i = 36; i < dataInByteArray.length; i++) {
                data[iCount] = dataInByteArray[i];
                iCount++;
            }
            // Once this echo is confirmed, the handler moves on to verifyToken or
            // verifyTokenWithListener.
            returnData = data;
            BleManager.getInstance().write(
                    rl1.BleDevice, GATT_SERVICE_ID,
                    ETOKEN_CHAR_ID,
                    data,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            ncsListener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    // read verification data
    private void verifyToken(final NEOCOMRL1 rl1) {
        try {
            BleManager.getInstance().read(rl1.BleDevice, GATT_SERVICE_ID, READ_CHAR_ID, new BleReadCallback() {
                @Override
                public void onReadSuccess(byte[] data) {

                    // At least 14 bytes are needed, because the token flag is in the byte at index
                    // 13.
                    if (!hasLength(data, 14)) {
                        ncsListener.onError("Invalid data received");
                        return;
                    }

                    String strReadData = getDeviceData(data)[13];//byte index 5, 4th = 13
                    // Entry 0 of the 8 flags decides whether the lock accepted the token; only
                    // then does the chosen command run.
                    List<Boolean> states = toBinaryList(Integer.parseInt(strReadData, 16), 8);

                    if (states.get(0)) {//first bit = 1
                        performBLETask(rl1);

                    } else {
                        ncsListener.onError("Token is invalid");
                    }
                }

                @Override
                public void onReadFailure(BleException exception) {
                    ncsListener.onError(exception.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.toString());
        }
    }


    // open, close, read or update key
    private void performBLETask(final NEOCOMRL1 rl1) {

        try {

            // Subscribes to notifications on the command characteristic and, once the subscription
            // is active, dispatches the operation stored in dataType. Open, close and read-key
            // subscribe again with their own callback. The key update is started directly, and its
            // replies go to the branches below.
            BleManager.getInstance().notify(
                    rl1.BleDevice,
                    GATT_SERVICE_ID,
                    WRITE_CHAR_ID,
                    new BleNotifyCallback() {

                        @Override
                        public void onNotifySuccess() {
                            if (dataType == NEOCOMRL1.DataType.OPENLOCK) {
                                openLock(rl1);
                            } else if (dataType == NEOCOMRL1.DataType.CLOSELOCK) {
                                closeLock(rl1);
                            } else if (dataType == NEOCOMRL1.DataType.GETSECRETKEY) {
                                readOldKey(rl1);
                            } else if (dataType == NEOCOMRL1.DataType.UPDATEKEY) {
                                updateKeyPart1(rl1);
                            }
                        }

                        @Override
                        public void onNotifyFailure(BleException exception) {
                            ncsListener.onError(exception.toString());
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            // Uses the same 2-byte minimum as the token replies.
                            if (!hasLength(data, 2)) {
                                ncsListener.onError("Invalid data received");
                                return;
                            }
                            byte initiator = data[0]; // byte index 0
                            byte errorCode = data[1];// byte index 1

                            // Open and close succeed when the initiator is 0x01 and the lock
                            // echoes the command from index 2. Any other reply reports its error
                            // code through errorHandling.
                            if (currentAction == WRITEAction.OPEN_LOCK) {
                                if (initiator == 0x01 && verifyData(data))//check bytes and initiator
                                    ncsListener.onCompletionListener(NEOCOMRL1.DataType.OPENLOCK);
                                else
                                    errorHandling(errorCode);//if error at any time stop the method

                            } else if (currentAction == WRITEAction.CLOSE_LOCK) {
                                if (initiator == 0x01 && verifyData(data))//check bytes and initiator
                                    ncsListener.onCompletionListener(NEOCOMRL1.DataType.CLOSELOCK);
                                else
                                    errorHandling(errorCode);

                            } else if (currentAction == WRITEAction.UPDATE_KEY_PART1) {
                                // The first key-update part moves on to the second after an
                                // initiator of 0x01 and a matching echo. When the new key is 32
                                // zeros, the echo is not compared.
                                if (initiator == 0x01 && (mtnNewSecretKey.equalsIgnoreCase("00000000000000000000000000000000") || verifyData(data)))//check bytes and initiator
                                    updateKeyPart2(rl1);
                                else
                                    errorHandling(errorCode);

                            } else if (currentAction == WRITEAction.UPDATE_KEY_PART2) {
                                // The second part needs a 20-byte reply whose bytes 2 to 17 equal
                                // the new key, again unless the new key is all zeros.
                                if (initiator == 0x01 && hasLength(data, 20) && (mtnNewSecretKey.equalsIgnoreCase("00000000000000000000000000000000") || verifyUpdateKeyPart2Data(data))) {//check bytes and initiator
                                    String[] str_data = getDeviceData(data);//constructed data
                                    String secretKey = "";

                                    // Collects bytes 2 to 17 of the reply, which is 16 bytes or 32
                                    // hex characters, the exact length swopSecretKey needs. The
                                    // last two bytes are left out.
                                    for (int i = 2; i < str_data.length - 2; i++) {
                                        secretKey += str_data[i];
                                    }

                                    // Each 4-byte word is reversed back to the caller's order
                                    // before the key is reported.
                                    String swopKey = swopSecretKey(secretKey);
                                    ncsListener.onCompletionListener(NEOCOMRL1.DataType.UPDATEKEY, swopKey);
                                } else {
                                    errorHandling(errorCode);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }

    }

    // verify data completion
    private void errorHandling(int error) {
        // As in tokenErrorHandling, unknown codes reach the listener as the raw int through the
        // default branch.
        switch (error) {
            // The codes here use a different table from tokenErrorHandling, because they come from
            // the command characteristic rather than the token characteristic.
            case 0x01://CMD_ERROR_NON_COMMAND (non command byte)
                ncsListener.onError(NEOCOMRL1.ErrorType.CMD_ERROR_NON_COMMAND);
                break;
            case 0x02://CMD_ERROR_FLASH_WRITE_TIMEOUT
                ncsListener.onError(NEOCOMRL1.ErrorType.CMD_ERROR_FLASH_WRITE_TIMEOUT);
                break;
            case 0x03://CMD_ERROR_USERID
                ncsListener.onError(NEOCOMRL1.ErrorType.CMD_ERROR_USERID);
                break;
            case 0x04://CMD_ERROR_DATA_LENGTH
                ncsListener.onError(NEOCOMRL1.ErrorType.CMD_ERROR_DATA_LENGTH);
                break;
            case 0x05://CMD_ERROR_ZERO_ACCELEROMETER
                ncsListener.onError(NEOCOMRL1.ErrorType.CMD_ERROR_ZERO_ACCELEROMETER);
                break;
            case 0x06://CMD_ERROR_SECRET_KEY_UPDATE
                ncsListener.onError(NEOCOMRL1.ErrorType.CMD_ERROR_SECRET_KEY_UPDATE);
                break;
            case 0x07://CMD_ERROR_INPUT_STATE
                ncsListener.onError(NEOCOMRL1.ErrorType.CMD_ERROR_INPUT_STATE);
                break;
            default:
                ncsListener.onError(error);
        }
    }

    // open lock
    public void openLock(final NEOCOMRL1 rl1) {

        // Subscribes once more to the command characteristic and writes the open command from
        // onNotifySuccess; the reply follows the same echo rule as in performBLETask.
        try {
            BleManager.getInstance().notify(
                    rl1.BleDevice,
                    GATT_SERVICE_ID,
                    WRITE_CHAR_ID,
                    new BleNotifyCallback() {

                        @Override
                        public void onNotifySuccess() {
                            writeOpenLockData(rl1);
                        }

                        @Override
                        public void onNotifyFailure(BleException exception) {
                            ncsListener.onError(exception.toString());
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            if (!hasLength(data, 2)) {
                                ncsListener.onError("Invalid data received");
                                return;
                            }
                            byte initiator = data[0]; // byte index 0
                            byte errorCode = data[1];// byte index 1

                            // Any reply of at least two bytes is judged here, without checking
                            // currentAction.
                            if (initiator == 0x01 && verifyData(data)) {//check bytes and initiator
                                ncsListener.onCompletionListener(NEOCOMRL1.DataType.OPENLOCK);
                            } else {
                                errorHandling(errorCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }

    }

    // write open lock data
    private void writeOpenLockData(final NEOCOMRL1 rl1) {
        try {
            // UNLOCK_KEY is a hex string constant converted into the command bytes, and the same
            // bytes serve as the expected echo.
            byte[] openKey = hexStringToByteArray(UNLOCK_KEY);//Hex in byte open key
            // Set before the write so that a reply seen by performBLETask's callback also matches
            // OPEN_LOCK.
            currentAction = WRITEAction.OPEN_LOCK;

            returnData = openKey;

            BleManager.getInstance().write(
                    rl1.BleDevice,
                    GATT_SERVICE_ID,
                    WRITE_CHAR_ID,
                    openKey,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            ncsListener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }


    // close lock
    public void closeLock(final NEOCOMRL1 rl1) {
        try {
            // Mirrors openLock, but for the close command.
            BleManager.getInstance().notify(
                    rl1.BleDevice,
                    GATT_SERVICE_ID,
                    WRITE_CHAR_ID,
                    new BleNotifyCallback() {

                        @Override
                        public void onNotifySuccess() {
                            writeCloseLockData(rl1);
                        }

                        @Override
                        public void onNotifyFailure(BleException exception) {
                            ncsListener.onError(exception.toString());
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            if (!hasLength(data, 2)) {
                                ncsListener.onError("Invalid data received");
                                return;
                            }
                            byte initiator = data[0]; // byte index 0
                            byte errorCode = data[1];// byte index 1

                            // Success needs initiator 0x01 and an echo of LOCK_KEY from index 2
                            // onward.
                            if (initiator == 0x01 && verifyData(data)) {//check bytes and initiator
                                ncsListener.onCompletionListener(NEOCOMRL1.DataType.CLOSELOCK);
                            } else {
                                errorHandling(errorCode);
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    // write close lock data
    private void writeCloseLockData(final NEOCOMRL1 rl1) {
        try {
            // LOCK_KEY is converted the same way as UNLOCK_KEY and kept as the expected echo.
            byte[] lockKey = hexStringToByteArray(LOCK_KEY);//Hex in byte close key
            // Set before the write, like OPEN_LOCK in writeOpenLockData.
            currentAction = WRITEAction.CLOSE_LOCK;

            returnData = lockKey;


            BleManager.getInstance().write(
                    rl1.BleDevice,
                    GATT_SERVICE_ID,
                    WRITE_CHAR_ID,
                    lockKey,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            ncsListener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    // read secret key
    public void readOldKey(final NEOCOMRL1 rl1) {

        try {
            // Subscribes and then sends the read-key command; the reply is checked only for
            // length, not for initiator or echo.
            BleManager.getInstance().notify(
                    rl1.BleDevice,
                    GATT_SERVICE_ID,
                    WRITE_CHAR_ID,
                    new BleNotifyCallback() {

                        @Override
                        public void onNotifySuccess() {
                            writeOldKeyData(rl1);
                        }

                        @Override
                        public void onNotifyFailure(BleException exception) {
                            ncsListener.onError(exception.toString());
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            // The reply must carry at least 20 bytes so that bytes 2 to 17 hold
                            // the key.
                            if (!hasLength(data, 20)) {
                                ncsListener.onError("Invalid data received");
                                return;
                            }

                            String[] str_data = getDeviceData(data);

                            String secretKey = "";
                            // Joins bytes 2 to 17 into 32 hex characters, the same slice used for
                            // the key-update reply.
                            for (int i = 2; i < str_data.length - 2; i++) {
                                secretKey += str_data[i];
                            }
                            // Each word is reversed back to the caller's byte order before the key
                            // is reported.
                            String swopKey = swopSecretKey(secretKey);
                            ncsListener.onCompletionListener(NEOCOMRL1.DataType.GETSECRETKEY, swopKey);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    // write readkey to get secret key
    private void writeOldKeyData(final NEOCOMRL1 rl1) {
        try {

            // This command is a single byte, so no header or returnData is set, and currentAction
            // keeps its previous step.
            byte[] readKey = hexStringToByteArray("0C");//Hex in byte read key command
            BleManager.getInstance().write(
                    rl1.BleDevice,
                    GATT_SERVICE_ID,
                    WRITE_CHAR_ID,
                    readKey,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            ncsListener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    // update secret key
    public void updateKey(String secretKey, final NEOCOMRL1 rl1) {
        // Stored before the delay so the new key is in place when updateKeyPart1 runs.
        mtnNewSecretKey = secretKey;

        try {
            // Waits 1500 ms on the Handler's thread and then subscribes to the command
            // characteristic; the exchange after that is the same two-part key update handled in
            // performBLETask.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleManager.getInstance().notify(
                            rl1.BleDevice,
                            GATT_SERVICE_ID,
                            WRITE_CHAR_ID,
                            new BleNotifyCallback() {

                                @Override
                                public void onNotifySuccess() {
                                    updateKeyPart1(rl1);
                                }

                                @Override
                                public void onNotifyFailure(BleException exception) {
                                    ncsListener.onError(exception.toString());
                                }

                                @Override
                                public void onCharacteristicChanged(byte[] data) {
                                    if (!hasLength(data, 2)) {
                                        ncsListener.onError("Invalid data received");
                                        return;
                                    }
                                    byte initiator = data[0]; // byte index 0
                                    byte errorCode = data[1];// byte index 1

                                    if (currentAction == WRITEAction.UPDATE_KEY_PART1) {
                                        // Uses the same rule as performBLETask: initiator 0x01 and
                                        // a matching echo, or a new key of 32 zeros.
                                        if (initiator == 0x01 && (mtnNewSecretKey.equalsIgnoreCase("00000000000000000000000000000000") || verifyData(data))) {//check bytes and initiator
                                            updateKeyPart2(rl1);
                                        } else
                                            errorHandling(errorCode);

                                    } else if (currentAction == WRITEAction.UPDATE_KEY_PART2) {
                                        if (initiator == 0x01 && hasLength(data, 20) && (mtnNewSecretKey.equalsIgnoreCase("00000000000000000000000000000000") || verifyUpdateKeyPart2Data(data))) {//check bytes and initiator
                                            // return the secret key if successful
                                            String[] str_data = getDeviceData(data);//constructed data
                                            String secretKey = "";

                                            for (int i = 2; i < str_data.length - 2; i++) {
                                                secretKey += str_data[i];
                                            }
                                            String swopKey = swopSecretKey(secretKey);
                                            // Reports the key read back from the reply, in the
                                            // caller's byte order.
                                            ncsListener.onCompletionListener(NEOCOMRL1.DataType.UPDATEKEY, swopKey);
                                        } else
                                            errorHandling(errorCode);
                                    }
                                }
                            });

                }
            }, 1500);
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    // write new secret key
    private void updateKeyPart1(final NEOCOMRL1 rl1) {
        try {
            // The first part sends header 0x0A 0x12, the 16 reordered key bytes and the first two
            // reversed CRC bytes, 20 bytes in all; 0x12 is 18, the number of bytes after the
            // header.
            currentAction = WRITEAction.UPDATE_KEY_PART1;

            // The new key is reordered word by word through swopSecretKey before sending, and the
            // CRC is computed over the reordered bytes.
            byte[] newSecretKey = hexStringToByteArray(swopSecretKey(mtnNewSecretKey));
            String crc = getCRC32(newSecretKey);

            // Left-pads the CRC hex to 8 characters. "1a2b3" becomes "0001a2b3", whose reversed
            // bytes are b3 a2 01 00; the first part sends b3 a2 and the second part sends 01 00.
            int iLen = 8 - crc.length();
            String addString = "";
            for (int i = 0; i < iLen; i++) {
                addString += "0";
            }
            crc = addString + crc;
            // the CRC32 bytes are sent in reverse order
            byte[] crcData = hexStringToByteArray(crc.substring(6) + crc.substring(4, 6) + crc.substring(2, 4) + crc.substring(0, 2));

            //new data
            byte[] newData = new byte[20];
            byte[] header;
            int iCount = 0;//counter

            header = hexStringToByteArray("0A12");//command the setup the key

            for (int i = 0; i < header.length; i++) {
                newData[iCount] = header[i];
                iCount++;
            }

            // The key must decode to exactly 16 bytes to fit between the header and the two CRC
            // bytes; a longer key overruns the frame and throws into the catch.
            for (int i = 0; i < newSecretKey.length; i++) {
                newData[iCount] = newSecretKey[i];
                iCount++;
            }

            // Only the first two reversed CRC bytes go into this frame, and updateKeyPart2 sends
            // the other two.
            for (int i = 0; i < 2; i++) {
                newData[iCount] = crcData[i];
                iCount++;
            }

            // The whole 20-byte frame is kept as the expected echo, which verifyData compares from
            // index 2.
            returnData = newData;

            BleManager.getInstance().write(
                    rl1.BleDevice, GATT_SERVICE_ID,
                    WRITE_CHAR_ID,
                    newData,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            ncsListener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    //secreet key must be swop
    private String swopSecretKey(String secretKey) {
        // Reverses the byte order inside each 8-character word while keeping the four words in
        // place, so "11223344" becomes "44332211". Applying it twice gives back the input, so it
        // serves both for sending a key and for reporting one. The input needs at least 32
        // characters, or substring throws.
        String part1 = secretKey.substring(0, 8);
        String s1 = part1.substring(6) + part1.substring(4, 6) + part1.substring(2, 4) + part1.substring(0, 2);

        String part2 = secretKey.substring(8, 16);
        String s2 = part2.substring(6) + part2.substring(4, 6) + part2.substring(2, 4) + part2.substring(0, 2);

        String part3 = secretKey.substring(16, 24);
        String s3 = part3.substring(6) + part3.substring(4, 6) + part3.substring(2, 4) + part3.substring(0, 2);

        String part4 = secretKey.substring(24, 32);
        String s4 = part4.substring(6) + part4.substring(4, 6) + part4.substring(2, 4) + part4.substring(0, 2);

        return s1 + s2 + s3 + s4;
    }

    // write new secret key
    private void updateKeyPart2(final NEOCOMRL1 rl1) {
        try {

            // The second part recomputes the same CRC from the same new key and sends header 0x0B
            // 0x02 with the two remaining reversed CRC bytes, 4 bytes in all.
            currentAction = WRITEAction.UPDATE_KEY_PART2;

            byte[] newSecretKey = hexStringToByteArray(swopSecretKey(mtnNewSecretKey));

            String crc = getCRC32(newSecretKey);

            int iLen = 8 - crc.length();
            String addString = "";
            for (int i = 0; i < iLen; i++) {
                addString += "0";
            }
            crc = addString + crc;

            // the CRC32 bytes are sent in reverse order
            byte[] crcData = hexStringToByteArray(crc.substring(6) + crc.substring(4, 6) + crc.substring(2, 4) + crc.substring(0, 2));

            //new data
            byte[] newData = new byte[4];
            byte[] header;
            int iCount = 0;//counter

            header = hexStringToByteArray("0B02");//command the setup the key

            for (int i = 0; i < header.length; i++) {
                newData[iCount] = header[i];
                iCount++;
            }

            // crcData holds four bytes, so its indexes 2 and 3 fill positions 2 and 3 of newData.
            for (int i = 2; i < crcData.length; i++) {
                newData[iCount] = crcData[i];
                iCount++;
            }

            // The key is stored here, not the frame, because the reply to this part is compared to
            // the key by verifyUpdateKeyPart2Data.
            returnData = newSecretKey;

            BleManager.getInstance().write(
                    rl1.BleDevice, GATT_SERVICE_ID,
                    WRITE_CHAR_ID,
                    newData,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            ncsListener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    //verify the new key
    private void verifyUpdatedKey(final NEOCOMRL1 rl1, byte[] data) {

        try {
            // Reads the status characteristic and reports UPDATEKEY when entry 1 of the flags in
            // byte 13 is set. The array passed in is shadowed by the callback's own data
            // parameter, which is the one checked.
            BleManager.getInstance().read(rl1.BleDevice, GATT_SERVICE_ID, READ_CHAR_ID, new BleReadCallback() {
                @Override
                public void onReadSuccess(byte[] data) {
                    if (!hasLength(data, 14)) {
                        ncsListener.onError("Invalid data received");
                        return;
                    }
                    String strReadData = getDeviceData(data)[13];//byte index 5, 4th = 13
                    List<Boolean> states = toBinaryList(Integer.parseInt(strReadData, 16), 8);

                    // Entry 1 is checked here, while verifyToken uses entry 0 of the same byte for
                    // the token result.
                    if (states.get(1)) {
                        ncsListener.onCompletionListener(NEOCOMRL1.DataType.UPDATEKEY);
                    } else {
                        ncsListener.onError("Secret key is not updated...");

                    }
                }

                @Override
                public void onReadFailure(BleException exception) {
                    ncsListener.onError(exception.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.toString());
        }

    }

    // disconnect device
    public void disconnect() {
        // Stops any running scan before dropping connections, so a late match cannot start a new
        // connect.
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING)
            BleManager.getInstance().cancelScan();
        // Drops every connection, and each drop arrives in onDisConnected as an active disconnect,
        // so no error is reported for it.
        BleManager.getInstance().disconnectAllDevice();
        // The library manager is then destroyed as well.
        BleManager.getInstance().destroy();
    }

    /**
     * Steps of the write chains. The notification handlers compare currentAction to these to tell
     * which frame a reply answers and what to send next.
     */
    private enum WRITEAction {
        DATE_TIME,
        IV,
        eTOKEN0,
        eTOKEN1,
        eTOKEN2,
        OPEN_LOCK,
        CLOSE_LOCK,
        UPDATE_KEY_PART1,
        UPDATE_KEY_PART2
    }

    /**
     * Tags values passed to NCSAPIListener.onAPICompletionListener so that one listener can tell a
     * token result from a version code.
     */
    public enum APIType {
        TOKEN,
        SDK_VERSION
    }

    // handle security char on an already connected device
    public void readSecurityCharacteristic(final String secretKey, final TokenData TokenData, final NEOCOMRL1 rl1) {
        // Handles a device that is already connected. It takes the key as a parameter and does not
        // store it in mtnSecretKey, and its chain ends after the token check with a plain
        // completion message instead of a lock command.
        if (rl1.BleDevice == null) {
            ncsListener.onError("Device is not connected, please try again");
            return;
        }
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(rl1.BleDevice);
        if (gatt == null) {
            ncsListener.onError("BluetoothGatt null exception");
            return;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(GATT_SERVICE_ID));
        if (service == null) {
            ncsListener.onError("BluetoothGattService null exception");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(SECURITY_CHAR_ID));
        if (characteristic == null) {
            ncsListener.onError("BluetoothGattCharacteristic null exception");
            return;
        }

        String serviceId = service.getUuid().toString();
        String charId = characteristic.getUuid().toString();
        BleManager.getInstance().read(
                rl1.BleDevice, serviceId, charId, new BleReadCallback() {
                    @Override
                    public void onReadSuccess(final byte[] data) {
                        // handle data
                        try {

                            // Performs the same challenge computation as readSecurityChar,
                            // described there with worked numbers.
                            int[] deviceNonce = new int[2];
                            //recieved values (recieved from device)
                            String[] strings = getDeviceData(data);

                            String DeviceNonceLower = strings[3] + strings[2] + strings[1] + strings[0];
                            BigInteger bDeviceNonceLower = new BigInteger(hexStringToByteArray(DeviceNonceLower));

                            String DeviceNonceUpper = strings[7] + strings[6] + strings[5] + strings[4];
                            BigInteger bDeviceNonceUpper = new BigInteger(hexStringToByteArray(DeviceNonceUpper));

                            deviceNonce[0] = bDeviceNonceLower.intValue();
                            deviceNonce[1] = bDeviceNonceUpper.intValue();

                            //mac address
                            int[] macAddressWords = new int[2];
                            // The address must have six colon-separated parts here too.
                            String[] macAddress = rl1.DeviceAddress.split(":");//formatted 00:00:00:00:00:00

                            String MacAddressLower = macAddress[2] + macAddress[3] + macAddress[4] + macAddress[5];
                            BigInteger bMacAddressLower = new BigInteger(hexStringToByteArray(MacAddressLower));

                            String MacAddressUpper = "0000" + macAddress[0] + macAddress[1];
                            BigInteger bMacAddressUpper = new BigInteger(hexStringToByteArray(MacAddressUpper));

                            macAddressWords[0] = bMacAddressLower.intValue();
                            macAddressWords[1] = bMacAddressUpper.intValue();

                            //secretkey
                            int[] secretKeyWords = new int[4];
                            // The key words come from the parameter, not from the shared field.
                            String mtnSecretKeyPart1 = secretKey.substring(0, 8);
                            BigInteger bmtnSecretKeyPart1 = new BigInteger(hexStringToByteArray(mtnSecretKeyPart1));

                            String mtnSecretKeyPart2 = secretKey.substring(8, 16);
                            BigInteger bmtnSecretKeyPart2 = new BigInteger(hexStringToByteArray(mtnSecretKeyPart2));

                            String mtnSecretKeyPart3 = secretKey.substring(16, 24);
                            BigInteger bmtnSecretKeyPart3 = new BigInteger(hexStringToByteArray(mtnSecretKeyPart3));

                            String mtnSecretKeyPart4 = secretKey.substring(24, 32);
                            BigInteger bmtnSecretKeyPart4 = new BigInteger(hexStringToByteArray(mtnSecretKeyPart4));

                            secretKeyWords[0] = bmtnSecretKeyPart1.intValue();
                            secretKeyWords[1] = bmtnSecretKeyPart2.intValue();
                            secretKeyWords[2] = bmtnSecretKeyPart3.intValue();
                            secretKeyWords[3] = bmtnSecretKeyPart4.intValue();

                            // As in readSecurityChar, only the first two returned words are sent
                            // back.
                            int[] results = UpdateValue.Now(secretKeyWords, deviceNonce, macAddressWords);

                            BigInteger bint1 = BigInteger.valueOf(results[0]);
                            BigInteger bint2 = BigInteger.valueOf(results[1]);
                            String[] datapart1 = getDeviceData(ByteBuffer.allocate(4).putInt(bint1.intValue()).array());
                            String[] datapart2 = getDeviceData(ByteBuffer.allocate(4).putInt(bint2.intValue()).array());

                            String payload = datapart1[3] + datapart1[2] + datapart1[1] + datapart1[0] +
                                    datapart2[3] + datapart2[2] + datapart2[1] + datapart2[0];

                            // Continues through writeSequrityCharacteristicData,
                            // verifySecurityCharacteristic and notifyDateTimeWithListener rather
                            // than the scan-based chain.
                            writeSequrityCharacteristicData(TokenData, rl1, payload);

                        } catch (Exception failure) {
                            failure.printStackTrace();
                            ncsListener.onError(failure.getMessage());
                        }
                    }

                    @Override
                    public void onReadFailure(final BleException exception) {
                        // handle exception
                        ncsListener.onError(exception.toString());
                    }
                });
    }

    // write security data
    private void writeSequrityCharacteristicData(final TokenData TokenData, final NEOCOMRL1 rl1, String payload) {
        try {
            byte[] writeData = hexStringToByteArray(payload);
            // Makes the same write as writeSequrityData, but its success leads into the chain that
            // ends in verifyTokenWithListener.
            BleManager.getInstance().write(
                    rl1.BleDevice,
                    GATT_SERVICE_ID,
                    SECURITY_CHAR_ID,
                    writeData,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            verifySecurityCharacteristic(TokenData, rl1);
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            ncsListener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.toString());
        }
    }

    // verify security inputs
    private void verifySecurityCharacteristic(final TokenData TokenData, final NEOCOMRL1 rl1) {
        try {
            BleManager.getInstance().read(rl1.BleDevice, GATT_SERVICE_ID, READ_CHAR_ID, new BleReadCallback() {
                @Override
                public void onReadSuccess(byte[] data) {


                    // Uses the same 13-byte minimum and flag byte as verifySecurityChar.
                    if (!hasLength(data, 13)) {
                        ncsListener.onError("Invalid data received");
                        return;
                    }

                    String strReadData = getDeviceData(data)[12];//byte index 4, 3rd = 12

                    List<Boolean> states = toBinaryList(Integer.parseInt(strReadData, 16), 8);

                    // Entry 7 of the flags again decides whether the handshake answer was
                    // accepted.
                    if (states.get(7)) {//last bit = 1
                        //notify for etoken
                        notifyDateTimeWithListener(TokenData, rl1);

                    } else {
                        ncsListener.onError("SecretKey is invalid");
                    }

                }

                @Override
                public void onReadFailure(BleException exception) {
                    // handle exception
                    ncsListener.onError(exception.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.toString());
        }

    }

    // notify date time for etoken completion
    private void notifyDateTimeWithListener(TokenData tokenData, NEOCOMRL1 rl1) {
        try {
            // Runs the same token-upload state machine as notifyDateTime; only the last step
            // differs, going to verifyTokenWithListener.
            BleManager.getInstance().notify(rl1.BleDevice,
                    GATT_SERVICE_ID,
                    ETOKEN_CHAR_ID,
                    new BleNotifyCallback() {

                        @Override
                        public void onNotifySuccess() {
                            writeCurrentDateTime(tokenData, rl1);
                        }

                        @Override
                        public void onNotifyFailure(BleException exception) {
                            ncsListener.onError(exception.toString());
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            if (!hasLength(data, 2)) {
                                ncsListener.onError("Invalid data received");
                                return;
                            }
                            byte initiator = data[0]; // byte index 0
                            byte errorCode = data[1];// byte index 1

                            if (currentAction == WRITEAction.DATE_TIME) {//utc
                                if (initiator == 0x01 && verifyData(data))//check bytes and initiator
                                    writeIV(tokenData, rl1);//if completed next action is IV
                                else
                                    tokenErrorHandling(errorCode);//if error at any time stop the method

                            } else if (currentAction == WRITEAction.IV) {
                                if (initiator == 0x01 && verifyData(data))//check bytes and initiator
                                    writeToken(tokenData, rl1);//if completed next action is token
                                else
                                    tokenErrorHandling(errorCode);

                            } else if (currentAction == WRITEAction.eTOKEN0) {
                                if (initiator == 0x01 && verifyData(data))//check bytes and initiator
                                    writeEtokenData1(tokenData, rl1);//if completed next action is token
                                else
                                    tokenErrorHandling(errorCode);

                            } else if (currentAction == WRITEAction.eTOKEN1) {
                                if (initiator == 0x01 && verifyData(data))//check bytes and initiator
                                    writeEtokenData2(tokenData, rl1);//if completed next action is token
                                else
                                    tokenErrorHandling(errorCode);

                            } else if (currentAction == WRITEAction.eTOKEN2) {
                                // After the final slice is confirmed, the token status is read
                                // without dispatching a lock command.
                                if (initiator == 0x01 && verifyData(data))//check bytes and initiator
                                    verifyTokenWithListener(rl1);//if completed token verify
                                else
                                    tokenErrorHandling(errorCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.getMessage());
        }
    }

    private void verifyTokenWithListener(final NEOCOMRL1 rl1) {
        try {
            // Performs the same status check as verifyToken, but on success reports "Ble actions
            // completed" as a string, so dataType is not consulted.
            BleManager.getInstance().read(rl1.BleDevice, GATT_SERVICE_ID, READ_CHAR_ID, new BleReadCallback() {
                @Override
                public void onReadSuccess(byte[] data) {

                    if (!hasLength(data, 14)) {
                        ncsListener.onError("Invalid data received");
                        return;
                    }

                    String strReadData = getDeviceData(data)[13];//byte index 5, 4th = 13
                    List<Boolean> states = toBinaryList(Integer.parseInt(strReadData, 16), 8);

                    // Entry 0 of the flags in byte 13 decides whether the token was accepted, as
                    // in verifyToken.
                    if (states.get(0)) {//first bit = 1
                        ncsListener.onCompletionListener("Ble actions completed");
                    } else {
                        ncsListener.onError("Token is invalid");
                    }
                }

                @Override
                public void onReadFailure(BleException exception) {
                    ncsListener.onError(exception.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ncsListener.onError(e.toString());
        }
    }
}

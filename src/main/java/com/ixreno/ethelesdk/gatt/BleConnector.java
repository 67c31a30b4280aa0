/*
 * Sends a text command to the first nearby BLE device whose name matches a prefix, and reports the
 * device's reply to a CommandListener. A send call scans, then connectDevice connects and
 * writeData writes the UTF-8 bytes. On a successful write, startNotify listens for the reply, and
 * handleResponse turns its first two bytes into an error code or a completion callback. The
 * singleton shares one listener and the library's global BleManager, which init configures and
 * disconnect tears down. Each send starts a fresh scan and connection.
 */
package com.ixreno.ethelesdk.gatt;

import android.app.Application;
import android.bluetooth.BluetoothGatt;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;

import java.nio.charset.Charset;
import java.util.List;

public class BleConnector {

    /**
     * Created lazily by getInstance; every caller shares this object and therefore the same
     * listener.
     */
    private static BleConnector instance;
    /**
     * Receives every outcome of a send, from scanning, connecting, writing and notification
     * callbacks alike, so setListener should be called before sending.
     */
    private CommandListener listener;

    /**
     * returns instance of BleConnector
     *
     * @return BleConnector instance
     */
    public static BleConnector getInstance() {
        if (instance == null) {
            instance = new BleConnector();
        }

        return instance;
    }

    /**
     * Called once a connection succeeds, so the scan does not keep running after the target device
     * is found.
     */
    private void stopScanIfRunning() {
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
    }

    /**
     * With unlock true, "abc" goes out as "abc\n"; with false it is sent unchanged.
     */
    public void sendLine(String data, boolean unlock) {
        scanAndConnect(unlock ? data + newline() : data);
    }

    /**
     * initialise the BleManager with various configurations
     *
     * @param application Application instance must be passed here
     */
    public void init(Application application) {
        // The shared manager is initialised first, and the chained settings then apply to it.
        BleManager.getInstance().init(application);
        // Allows one reconnect attempt 5000 ms after a drop, gives up connecting after 10000 ms,
        // and times out each operation after 5000 ms.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);

        // Scans stop by themselves after the configured timeout, which then triggers
        // onScanFinished.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(BleConstants.SCAN_TIMEOUT_MS)
                .build();

        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * scan for devices and connect to it.
     *
     * @param data command to be sent
     */
    private void scanAndConnect(String data) {
        BleManager.getInstance().scan(new BleScanCallback() {
            // Per-scan flag so only the first matching device is connected, even if later scan
            // results also match.
            private boolean deviceFound;

            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice scanResult) {
                // Null results and unnamed devices are skipped because the name check below needs
                // a name.
                if (scanResult == null) {
                    return;
                }

                try {
                    if (scanResult.getName() == null) {
                        return;
                    }
                    // only devices whose name starts with Prism are controlled
                    if (!deviceFound && scanResult.getName().startsWith("Prism")) {
                        deviceFound = true;
                        connectDevice(data, scanResult);
                    }
                } catch (Exception e) {
                    listener.onError(e.getMessage());
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // The scan fails when it found nothing, or when none of the devices it found is
                // connected when scanning ends.
                if (scanResultList.size() == 0) {
                    listener.onError("scan finished");
                    return;
                }
                int ethCount = 0;
                for (BleDevice device : scanResultList) {
                    if (BleManager.getInstance().isConnected(device)) {
                        ethCount++;
                    }
                }
                if (ethCount == 0) {
                    listener.onError("scan finished");
                    return;
                }
            }
        });
    }

    /**
     * stop the notify
     *
     * @param connection DeviceConnection object
     */
    private void stopNotify(DeviceConnection connection) {
        // Turns off reply notifications on the same service and characteristic that startNotify
        // enabled.
        BleManager.getInstance().stopNotify(connection.device, BleConstants.SERVICE_UUID, BleConstants.NOTIFY_UUID);
    }

    /**
     * write data to the device
     *
     * @param data       command to be sent
     * @param connection DeviceConnection object
     */
    private void writeData(String data, DeviceConnection connection) {
        try {
            // The command is encoded as UTF-8, so "ab\n" becomes three bytes.
            final byte[] bytes = toBytes(data);
            // The false argument asks the library not to split the bytes into packets, so the
            // whole command is written in one operation.
            BleManager.getInstance().write(
                    connection.device,
                    BleConstants.SERVICE_UUID,
                    BleConstants.WRITE_UUID,
                    bytes,
                    false,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            // Notifications start only after the write succeeds, so the reply read
                            // is the one to this command.
                            startNotify(connection);
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            listener.onError(exception.toString());
                        }
                    });
        } catch (Exception e) {
            // Encoding or write-setup failures are reported to the listener rather than thrown to
            // the caller.
            e.printStackTrace();
            listener.onError(e.getMessage());
        }
    }

    /**
     * sets listener
     *
     * @param listener CommandListener object
     */
    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * sends text data
     *
     * @param data      string
     * @param isNewLine boolean
     */
    public void sendText(String data, boolean isNewLine) {
        // Same as sendLine: "abc" becomes "abc\n" when isNewLine is true.
        String cmd = isNewLine ? data + newline() : data;
        scanAndConnect(cmd);
    }

    /**
     * enable the notify
     *
     * @param connection DeviceConnection object
     */
    private void startNotify(DeviceConnection connection) {
        BleManager.getInstance().notify(
                connection.device,
                BleConstants.SERVICE_UUID,
                BleConstants.NOTIFY_UUID,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        listener.onError(exception.getDescription());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Only the first two bytes decide the reply, and any further bytes are
                        // ignored. For example, bytes 0x31 0x30 give "31" + "30" = "3130", while a
                        // single byte 0x30 gives "30".
                        if (data.length > 1) {
                            String h1 = HexUtil.formatHexString(new byte[]{data[0]});
                            String h2 = HexUtil.formatHexString(new byte[]{data[1]});
                            handleResponse(h1 + h2, connection);
                        } else {
                            handleResponse(HexUtil.formatHexString(data), connection);
                        }
                    }
                });
    }

    /**
     * disconnect the device will call this method to disconnect the device connectivity
     */
    public void disconnect() {

        // The scan is cancelled first so it cannot start a new connection while devices are being
        // disconnected.
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
        BleManager.getInstance().disconnectAllDevice();
        // Releases the shared manager after all devices are disconnected, so it is the last step
        // of teardown.
        BleManager.getInstance().destroy();
    }

    /**
     * connect to device
     *
     * @param data       command to be sent
     * @param deviceItem device object
     */
    private void connectDevice(String data, BleDevice deviceItem) {
        BleManager.getInstance().connect(deviceItem, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                listener.onError(exception.toString());
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Wraps the connected device so the write, notify and stop-notify steps all
                // address the same device.
                DeviceConnection deviceConnection = new DeviceConnection();
                deviceConnection.device = bleDevice;

                stopScanIfRunning();
                writeData(data, deviceConnection);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Only disconnects the app did not request are reported as errors.
                if (!isActiveDisConnected) {
                    listener.onError("DisConnected");
                }
            }
        });
    }

    private void handleResponse(String hexResp, DeviceConnection connection) {
        // Each recognised code reports to the listener and then stops notifications, ending that
        // exchange. A code that matches no case does nothing, and notifications stay on.
        switch (hexResp) {
            case "31":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_ERROR);
                stopNotify(connection);
                break;
            case "32":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_PACKET_TOO_LONG);
                stopNotify(connection);
                break;
            case "33":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_ERROR_INVALID_CRC);
                stopNotify(connection);
                break;
            case "34":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_ERROR_VALID_CRC);
                stopNotify(connection);
                break;
            case "35":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_ERROR_INVALID_TOKEN);
                stopNotify(connection);
                break;
            case "36":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_ERROR_VALID_TOKEN);
                stopNotify(connection);
                break;
            case "37":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_ERROR_FUTURE_TOKEN);
                stopNotify(connection);
                break;
            case "38":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_ERROR_INVALID_SITE_ID);
                stopNotify(connection);
                break;
            case "39":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_ERROR_OVER_CURRENT);
                stopNotify(connection);
                break;
            case "3130":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_ERROR_DOOR_OPEN);
                stopNotify(connection);
                break;
            case "3131":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_ERROR_CHECK_POWER);
                stopNotify(connection);
                break;
            case "3132":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_ERROR_CHECK_SOLENOID_ACTUATOR);
                stopNotify(connection);
                break;
            // Both "3133" and "30" are treated as success, and the listener's completion callback
            // is called instead of onError.
            case "3133":
            case "30":
                listener.onCompletionListener();
                stopNotify(connection);
                break;
            case "3134":
                listener.onError(DeviceConnection.ErrorCode.ET_CMD_ERROR_DOOR_FAULT);
                stopNotify(connection);
                break;
        }
    }


    /**
     * Used by writeData for every command, so the bytes sent are always the command's UTF-8
     * encoding.
     */
    private byte[] toBytes(String string) {
        Charset utf8 = Charset.forName("UTF-8");
        return string.getBytes(utf8);
    }

    /**
     * Appended by sendLine and sendText when their flag is true.
     */
    private String newline() {
        return "\n";
    }

}

/*
 * Scans over Bluetooth LE for devices advertising the name "TAULOCK" whose address equals the MAC
 * given to the constructor. For each match it creates a Taulock, keeps it in a map by address and
 * opens its GATT connection. Connection listeners hear of the device one second after the connect
 * call, and again when its Taulock reports a disconnect, which also drops it from the map;
 * stopScan disconnects and forgets every tracked lock. The class also writes lock activity rows to
 * a local database and, on a background thread, posts them as JSON to a server and deletes the
 * uploaded rows.
 */
package com.brivevik.truesa.lockproviders.taulock;

import com.brivevik.truesa.constant.Url;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;

import com.appmattus.certificatetransparency.CTInterceptorBuilder;
import com.appmattus.certificatetransparency.cache.AndroidDiskCache;
import com.google.gson.Gson;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.utils.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TaulockManager {

    public static final String TAG = "TaulockManager";

    static {
        // Loaded when the class is first initialized. If the library is missing, initialization
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json");

    private Handler handler = new Handler();
    private ActivityResultLauncher<String[]> requestPermissionLauncher;

    private Activity mainActivity;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner bluetoothLeScanner;
    /**
     * True from a successful startScan until stopScan or onScanFailed. It stops startScan from
     * starting the same scan twice.
     */
    private boolean started;
    private boolean hasPermission;
    private ScanCallback callback;
    private Collection<TaulockConnectionListener> listeners;

    /**
     * Keyed by device address. An entry here blocks a second connection to the same device from
     * repeated scan results.
     */
    private Map<String, Taulock> taulocks = new HashMap<>();

    public interface TaulockConnectionListener {
        void deviceConnected(String mac, Taulock t);

        void deviceDisconnected(String mac, Taulock t);
    }

    private boolean granted(String permission) {
        return ActivityCompat.checkSelfPermission(mainActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Throws when the device has no Bluetooth adapter. The scanner fetched here can be null while
     * Bluetooth is off, so startScan fetches it again. The scan callback captures macId and
     * accepts only that address.
     */
    public TaulockManager(Activity activity, String macId) throws Exception {
        hasPermission = false;
        LoggerImpl.getInstance().i(TAG, "Creating Manager");
        listeners = new ArrayList<>();
        if(callback != null) {
            callback = null;
        }
        callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Advertisements without a name are ignored, and only the exact name "TAULOCK"
                // goes on.
                if (result.getScanRecord().getDeviceName() == null) {
                    return;
                }

                if (result.getScanRecord().getDeviceName().equals("TAULOCK")) {
                    LoggerImpl.getInstance().i(TAG, "Scanned Bluetooth Device: " + result.getScanRecord().toString());
                    BluetoothDevice device = result.getDevice();
                    String mac = device.getAddress();
                    // The same device is reported many times while scanning, so the map check
                    // comes first and keeps one Taulock per address.
                    Taulock connectedTaulock = taulocks.get(mac);
                    if (connectedTaulock != null) {
                        LoggerImpl.getInstance().w(TAG, "Duplicate connection!");
                        return;
                    }
                    if(!macId.equals(mac)) {
                        LoggerImpl.getInstance().w(TAG, "We are looking for only specific mac id");
                        return;
                    }
                    Taulock taulock = new Taulock(device);
                    LoggerImpl.getInstance().i(TAG, "Tracking connected device " + taulock.getMac());
                    // The lock is stored before connecting, so a result that arrives while the
                    // connection is under way hits the duplicate check.
                    taulocks.put(mac, taulock);

                    taulock.addListener(new Taulock.TaulockListener() {
                        @Override
                        public void disconnected(Taulock t) {
                            String mac = t.getMac();
                            LoggerImpl.getInstance().i(TAG, "Device " + mac + " disconnected");
                            for (TaulockConnectionListener l : TaulockManager.this.listeners) {
                                l.deviceDisconnected(mac, t);
                            }
                            // The two-argument remove deletes the entry only while it still maps
                            // to this same Taulock, so a newer instance for the address is left
                            // alone.
                            taulocks.remove(mac, t);
                        }

                        @Override
                        public void sensorsRead(Taulock taulock, boolean door, boolean locked, int voltage, int current) {

                        }

                        @Override
                        public void statusRead(Taulock taulock, String status) {

                        }
                    });

                    // autoConnect false asks for a direct connection. The Taulock's callback then
                    // handles discovery and reads.
                    device.connectGatt(activity, false, taulock.getGattCallback());

                    // Posted on the main looper without waiting for the GATT connection state. A
                    // command sent from deviceConnected before discovery is retried by
                    // Taulock.sendCommand.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        for (TaulockConnectionListener l : TaulockManager.this.listeners) {
                            l.deviceConnected(mac, taulock);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                LoggerImpl.getInstance().e(TAG, "Scan failed: " + errorCode);
                // Resetting the flag lets a later startScan try again.
                started = false;
            }
        };
        this.started = false;
        this.mainActivity = activity;
        BluetoothManager bluetoothManager = mainActivity.getSystemService(BluetoothManager.class);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            throw new Exception("No bluetooth adapter");
        }
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();

        hasPermission = true;
    }

    /**
     * Returns the map's live values view, so it reflects later additions and removals.
     */
    public Collection<Taulock> getConnectedDevices() {
        return taulocks.values();
    }

    public Taulock getDevice(String macAddress) {
        return taulocks.get(macAddress);
    }

    public void addListener(TaulockConnectionListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(TaulockConnectionListener l) {
        listeners.remove(l);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    /**
     * Returns false when Bluetooth is off, and true when a scan is already running or was started
     * by this call.
     */
    public boolean startScan() {
        if (!bluetoothAdapter.isEnabled()) {
            LoggerImpl.getInstance().w(TAG, "Bluetooth is not enabled");
            this.started = false;
            return false;
        }
        if (this.started) {
            LoggerImpl.getInstance().i(TAG, "Already started");
            return started;
        }
        LoggerImpl.getInstance().i(TAG, "Starting scan");
        if (bluetoothLeScanner == null) {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        bluetoothLeScanner.startScan(callback);
        this.started = true;
        return true;
    }

    public void stopScan() {
        // With Bluetooth off, only the flag is reset; the scan and the tracked locks are left as
        // they are.
        if (!bluetoothAdapter.isEnabled()) {
            this.started = false;
            return;
        }
        LoggerImpl.getInstance().i(TAG, "Stopping scan");

        bluetoothLeScanner.stopScan(callback);
        // Each lock is asked to disconnect, then the map is cleared at once. When the disconnect
        // callbacks arrive, their remove finds nothing, but connection listeners are still told.
        for (Taulock t : getConnectedDevices()) {
            LoggerImpl.getInstance().i(TAG, "Disconnecting " + t.getMac());
            t.disconnect();
        }
        taulocks.clear();
        this.started = false;
    }

    /**
     * Writes one row per entry, with the key upper-cased as the description and the value as the
     * datetime string. For example, {"unlock"=5} gives lockId, "UNLOCK" and "5". An empty map
     * writes nothing.
     */
    public void updateActivityLogs(String lockId, HashMap<String, Long> map) {
        TauLockActivityLogsDatabase log = new TauLockActivityLogsDatabase(mainActivity);
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            HashMap<String, String> values = new HashMap<>();
            values.put("lockId", lockId);
            values.put("description", entry.getKey().toUpperCase());
            values.put("datetime", entry.getValue().toString());
            log.insertLog(values);
        }


    }

    /**
     * Same row shape, with the current time in epoch milliseconds as the datetime.
     */
    public void updateActivityLogs(String lockId, String logs) {
        TauLockActivityLogsDatabase log = new TauLockActivityLogsDatabase(mainActivity);
        HashMap<String, String> values = new HashMap<>();
        values.put("lockId", lockId);
        values.put("description", logs.toUpperCase());
        values.put("datetime", System.currentTimeMillis() + "");
        log.insertLog(values);
    }

    /**
     * Runs on a new thread. Sends nothing when the table is empty, and deletes the rows it found
     * only on HTTP 200, so rows are kept for the next call on any other code or an IOException.
     */
    public void sendKagLogsToServer(String accessToken) {

        Thread thread = new Thread(() -> {
            TauLockActivityLogsDatabase log = new TauLockActivityLogsDatabase(mainActivity);
            // Read before the rows, and IFNULL makes it "0" on an empty table. The later delete
            // removes ids up to this value only, so rows added after it stay for the next upload.
            String lastId = DatabaseUtils.stringForQuery(log.getReadableDatabase(), "SELECT IFNULL(MAX(id), 0) FROM log", null);
            ArrayList<HashMap<String, String>> logs = log.getLog("SELECT * FROM log");

            if (logs != null && logs.size() > 0) {
                Gson gson = new Gson();
                // Each row becomes a JSON object mapping column name to string value, and the body
                // is an array of these objects.
                String json = gson.toJson(logs);

                OkHttpClient client;
                OkHttpClient.Builder clientBuilder;
                // Certificate Transparency checking is added only when included hosts are
                // configured. setFailOnError(true) makes a failed check fail the request.
                if (Utility.getIncludedHosts() != null) {
                    // Create an interceptor to perform Certificate Transparency validation
                    CTInterceptorBuilder builder;
                    builder = new CTInterceptorBuilder().setFailOnError(true)
                            .setDiskCache(new AndroidDiskCache(mainActivity));
                    for (String host : Utility.getIncludedHosts()) {
                        builder.includeHost(host);
                    }

                    Interceptor ctInterceptor = builder.build();

                    // The two builders differ only in the CT network interceptor; all three
                    // timeouts are 60 seconds.
                    clientBuilder = new OkHttpClient.Builder()
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .addNetworkInterceptor(ctInterceptor);
                } else {
                    clientBuilder = new OkHttpClient.Builder()
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true);
                }

                client = clientBuilder.build();

                RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
                Request request = new Request.Builder()
                        .url(Url.url_taulock_activity_logs)
                        .post(body)
                        .header("Authorization", "Bearer " + accessToken)
                        .build();

                // The response body is closed in finally whatever the status code.
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                    if (response.code() == 200) {
                        LoggerImpl.getInstance().i(TAG, "onSuccess pushLogs to server ");
                        log.getWritableDatabase().delete("log", "id <= ?", new String[]{lastId});
                    }
                } catch (IOException e) {
                    Log.e(TAG, "onError pushLogs: " + e.getMessage());
                } finally {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });

        thread.start();
    }

    public void clearTaulockLogs() {
        // Clears the whole log table on its own thread. Any exception is printed and swallowed, so
        // the caller gets no result or error.
        Thread thread = new Thread(() -> {
            try {
                TauLockActivityLogsDatabase log = new TauLockActivityLogsDatabase(mainActivity);
                LoggerImpl.getInstance().i(TAG, "onSuccess delete logs");
                log.clearTable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }
}

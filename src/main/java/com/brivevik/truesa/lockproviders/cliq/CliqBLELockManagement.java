/*
 * Drives a CLIQ Bluetooth key through the CLIQ Connect SDK from one process-wide instance that
 * always works against the Activity most recently passed to getInstance. To reach a key it first
 * looks up MAC addresses saved in LocalDb and resolves them against the SDK connection manager.
 * Only when none resolve does it launch a scanning activity, which a known-key list listener keeps
 * refreshed. connectDevice attaches a connection listener, saves the MAC once the state reaches
 * CONNECTED and hands the connection on. The key operations (update, PIN change then activation,
 * deactivation, OAD switch, Bluetooth firmware upgrade) report through callbacks, mostly posted to
 * the UI thread. The host activity must forward its onActivityResult here, and
 * getInstance(activity) must run before anything else because it initialises the SDK.
 */
package com.brivevik.truesa.lockproviders.cliq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.assaabloy.cliq.sdk.CliqConnectSdk;
import com.assaabloy.cliq.sdk.ble.BleCliqScanner;
import com.assaabloy.cliq.sdk.ble.key.BleCliqCylinderOpenResult;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnectionError;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnectionList;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnectionManager;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.BleCliqKeyBleFwUpgradeError;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.BleCliqKeyBleFwUpgradeOperation;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.BleCliqKeyInitOadError;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.BleCliqKeyInitOadOperation;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivateError;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivateOperation;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyChangePinError;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyChangePinOperation;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyDeactivateError;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyDeactivateOperation;
import com.assaabloy.cliq.sdk.ble.key.update.BleCliqKeyUpdateError;
import com.assaabloy.cliq.sdk.ble.key.update.BleCliqKeyUpdateOperation;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.core.model.PinCode;
import com.assaabloy.cliq.sdk.error.CliqErrorFormatter;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.Percentage;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.lockproviders.BLEOperationCallback;
import com.brivevik.truesa.lockproviders.BluetoothFirmwareUpdateOperationCallback;
import com.brivevik.truesa.lockproviders.Lock;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the scanning, connection and PIN state. The mutable fields below are
 * shared between the scanning flow, connectDevice and the OAD flow, so one flow can overwrite what
 * another set.
 */
public class CliqBLELockManagement {

    /**
     * Rebound on every getInstance(activity) call. All runOnUiThread posting, resource lookups and
     * startActivityForResult calls therefore target the most recently supplied activity.
     */
    private Activity activity;
    static final String TAG = "BLELockManagement";
    /**
     * Created lazily on the first firmware progress event and set back to null when dismissed, so
     * the next upgrade builds a fresh dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Acts as a mode switch for refreshScanningUI. While null, the next refresh launches the
     * scanning activity; once set, a refresh only notifies the list. This class resets it to null
     * at several points to force a relaunch.
     */
    DeviceListAdapter adapter;
    /**
     * Stored when the scanning activity is launched, so that onActivityResult can report a
     * cancellation or a selection to whoever started the flow.
     */
    public ConnectedDeviceCallback callback;
    /**
     * The single shared instance. It stays null until getInstance(activity) first runs.
     */
    static CliqBLELockManagement cliqBleLockManagement;
    static String DEFAULT_REMOTE_URL = "https://lock-remote.example:443/CLIQRemote";

    /**
     * Listener attached to the known-key list during scanning. stopScanning and a cancelled
     * selection detach it and clear the reference.
     */
    BleCliqKeyConnectionList.Listener listListener;
    //This is the list of the devices known to the sdk and more can be scanned using the SDK
    BleCliqKeyConnectionList list;
    /**
     * Keys seen during the current scan, in arrival order. scan replaces it with a new empty list,
     * and onActivityResult indexes into it for the connected-device-list request code.
     */
    List<BleCliqKeyConnection> devices = new ArrayList<>();

    /**
     * Request codes let onActivityResult tell the results apart. The scanning code is also passed
     * to finishActivity so the scanning screen closes once a key connects.
     */
    static final int BLE_CONNECTED_DEVICE_LIST_REQUEST_CODE = 11;
    public static final int BLE_SCANNING_DEVICE_LIST_REQUEST_CODE = 10;
    public static final int BLE_PAIRING_INSTRUCTIONS_REQUEST_CODE = 12;

    public Lock lastCliqLock;

    public boolean actAuthJustDone = false;

    /**
     * Private so that instances come only from getInstance(activity), which also initialises the
     * SDK.
     */
    private CliqBLELockManagement() {
    }

    /**
     * Returns the existing instance or null. It neither creates an instance nor initialises the
     * SDK, so callers that cannot tolerate null must have called getInstance(activity) earlier.
     */
    public static CliqBLELockManagement getInstance() {
        //This is for the static invocation to check if already called
        Log.d(TAG, "get Instance without context " + cliqBleLockManagement);
        return cliqBleLockManagement;
    }

    /**
     * On the first call this creates the instance, binds the activity and runs initSDK exactly
     * once. Later calls only rebind the activity, so the SDK keeps the context from the first
     * call.
     */
    public static CliqBLELockManagement getInstance(Activity activity) {
        Log.d(TAG, "get Instance " + cliqBleLockManagement);
        if (cliqBleLockManagement != null) {
            cliqBleLockManagement.activity = activity;
            return cliqBleLockManagement;
        } else {
            cliqBleLockManagement = new CliqBLELockManagement();
            cliqBleLockManagement.activity = activity;
            cliqBleLockManagement.initSDK();
            return cliqBleLockManagement;
        }
    }

    //This method will get the Cliq key to access the Lock
    //For now, always it assume to be having one?
    public void getCliqKeyToAccess(ConnectedDeviceCallback callback) {
        LoggerImpl.getInstance().i(TAG, "Get Cliq Key to access");
        //Check if the devices lists are not zero
        List<BleCliqKeyConnection> remDevices = geRememberedDevices();
        // Nothing remembered, or every saved MAC was unknown to the SDK and was purged by
        // geRememberedDevices, so the user must pick a key from a scan.
        if (remDevices == null || remDevices.size() == 0) {
            LoggerImpl.getInstance().i(TAG, "Get Cliq Key to access. No devices found");
            scan(callback);
        } else {
            // Exactly one remembered key is delivered straight away, posted to the UI thread.
            if (remDevices.size() == 1) {
                LoggerImpl.getInstance().i(TAG, "Get Cliq Key to access. Found one device and returning");
                //Device is found
                activity.runOnUiThread(() -> {
                    callback.onSuccess(remDevices.get(0));
                });
            } else {
                // With several remembered keys the first one wins. For example, with saved MACs A
                // and B that both resolve, A is returned. Clearing adapter makes any later scan
                // refresh launch the scanning activity again.
                int size = remDevices.size();
                LoggerImpl.getInstance().i(TAG, "Get Cliq Key to access. Found more than one device");
                adapter = null;
                //Take the first one
                activity.runOnUiThread(() -> {
                    callback.onSuccess(remDevices.get(0));
                });
            }
        }
    }

    /**
     * Turns off scanning on the SDK's shared scanner and detaches the list listener. The list
     * reference itself is kept, so a later scan re-fetches it anyway.
     */
    public void stopScanning() {
        Log.d(TAG, "Stop scanning called ");
        //First of all stop the scanning related stuff
        BleCliqScanner.getInstance().disableScanning();
        if (list != null && listListener != null) {
            list.unregisterUiListener(listListener);
        }
        listListener = null;
        Log.d(TAG, "Stop scanner finished");
    }

    /**
     * The order matters here. The scanning activity is launched first, while adapter is still in
     * its current state. The connection manager is initialised with the scanner before the known
     * list is fetched, and the listener is registered before scanning is enabled so that no key
     * added in between is missed.
     */
    public void scan(ConnectedDeviceCallback callback) {
        //Launch the scanning activities
        refreshScanningUI(callback);
        Log.d(TAG, "Scanning started");
        adapter = null;
        devices = new ArrayList<>();
        //here call the scanning library

        //get scanner
        BleCliqScanner scanner = BleCliqScanner.getInstance();
        //init the connection mgr with scanner
        BleCliqKeyConnectionManager.getInstance().init(activity, scanner);
        //and get the connection list with known keys from this instance (NOT the scanner one)
        list = BleCliqKeyConnectionManager.getInstance().getKnown();
        Log.d(TAG, "Get known list " + list + "," + (list != null ? list.size() : list));

        listListener = new BleCliqKeyConnectionList.Listener() {
            @Override
            public void onAdded(BleCliqKeyConnection bleCliqKeyConnection) {
                //Notify UI item is added
                Log.d(TAG, "Scaning: Device added " + bleCliqKeyConnection.getBleName());
                // The SDK can report the same connection more than once, and the contains check
                // keeps each key in devices only once.
                if (!devices.contains(bleCliqKeyConnection))
                    devices.add(bleCliqKeyConnection);
                // Each add or remove triggers a refresh, which either updates an attached adapter
                // or relaunches the scanning activity when adapter is null.
                refreshScanningUI(callback);
            }

            @Override
            public void onRemoved(BleCliqKeyConnection bleCliqKeyConnection) {
                //Notify UI item is removed
                Log.d(TAG, "Scaning: Device removed " + bleCliqKeyConnection.getBleName());
                devices.remove(bleCliqKeyConnection);
                refreshScanningUI(callback);
            }
        };

        list.registerUiListener(listListener);
        scanner.enableScanning();

    }

    /**
     * Always runs on the UI thread. With adapter null it records the callback and starts the
     * scanning activity for a result; otherwise it only asks the adapter to redraw.
     */
    void refreshScanningUI(ConnectedDeviceCallback callback) {
        Log.d(TAG, "In refresh Scanning UI " + adapter);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    Log.d(TAG, "Launching the scanning activity");
                    CliqBLELockManagement.this.callback = callback;
                    Intent scanningIntent = new Intent(activity, CliqkeyScanningActivity.class);
                    // SINGLE_TOP makes Android reuse the scanning activity when it is already on
                    // top, instead of stacking another copy on each refresh.
                    scanningIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    scanningIntent.putExtra("requestCode", BLE_SCANNING_DEVICE_LIST_REQUEST_CODE);
                    activity.startActivityForResult(scanningIntent, BLE_SCANNING_DEVICE_LIST_REQUEST_CODE);
                }
            }
        });

    }

    /**
     * The host activity must forward its results here, or cancellations and selections from the
     * scanning screens never reach the stored callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "On Activity result of BLE Lock Management called with " + requestCode + "," + resultCode + "," + data);
        if (requestCode == BLE_SCANNING_DEVICE_LIST_REQUEST_CODE) {
            //Even on back press, it will come here.
            int pos = data == null ? 1 : data.getIntExtra("devicePosition", 0);
            // Cancel cleanup runs in a fixed order. The list listener and any pending connection
            // listener are detached and the adapter is reset. Scanning stops before the caller
            // hears the error, so no late scan event can relaunch the screen.
            if (pos == 0) {
                {
                    //Device Selection got cancelled
                    if (list != null && listListener != null) {
                        list.unregisterUiListener(listListener);
                    }

                    // The connection is cleared only while its listener is still attached. A
                    // connection that already finished keeps currentConnection set.
                    if (currentConnection != null) {
                        if (connectionListener != null) {
                            currentConnection.unregisterUiListener(connectionListener);
                            connectionListener = null;
                            currentConnection = null;
                        }
                    }
                    adapter = null;
                    stopScanning();
                    if (callback != null) {
                        callback.onError("User Cancelled the operation");
                    }

                    // Unless the scanning screen sent cancelBackToRoot=false, the host also
                    // finishes with RESULT_OK and a finishParentActivity flag, so the activity
                    // beneath it can close as well. A missing intent counts as true.
                    boolean cancelBackToRoot = data == null ? true : data.getBooleanExtra("cancelBackToRoot", true);
                    if (cancelBackToRoot) {
                        //Go back to home activity
                        Intent intent = new Intent();
                        intent.putExtra("finishParentActivity", true);
                        // The cast requires the host to be an AppCompatActivity; any other
                        // Activity throws ClassCastException here.
                        AppCompatActivity backActivity = (AppCompatActivity) activity;
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            }
        } else if (requestCode == BLE_CONNECTED_DEVICE_LIST_REQUEST_CODE) {
            // This branch reads extras straight from data, so the screen behind this request code
            // must always return an intent with extras.
            int pos = data.getExtras().getInt("devicePosition");
            // Position 0 means cancelled. Any other value is used directly as an index into
            // devices.
            if (pos == 0) {
                //Device Selection got cancelled
                Log.d(TAG, "Device selection cancelled");
                if (callback != null) {
                    callback.onError("User Cancelled the operation");
                }
            } else {
                BleCliqKeyConnection connection = devices.get(pos);
                Log.d(TAG, "Device selection: Device Selected as " + connection.getBleName());
                if (callback != null)
                    callback.onSuccess(connection);

            }
        }
    }

    /**
     * Shared by connectDevice and changeKeyToOADMode. Terminal handlers null these out, and a null
     * currentConnection later marks a listener callback as stale.
     */
    BleCliqKeyConnection currentConnection;
    BleCliqKeyConnection.Listener connectionListener;

    /**
     * Registers a state listener, then starts the connection. Intermediate states refresh the
     * scanning UI only when showScanningUI is true. CONNECTED closes the scanning screen, saves
     * the MAC and reports success, while an SDK connection error reports a mapped message.
     */
    public void connectDevice(BleCliqKeyConnection bleCliqKeyConnection, boolean showScanningUI, ConnectedDeviceCallback connectedDeviceCallback) {
        Log.d(TAG, "In connect device");

        currentConnection = bleCliqKeyConnection;
        connectionListener = new BleCliqKeyConnection.Listener() {
            @Override
            public void onChanged(BleCliqKeyConnection bleCliqKeyConnection) {
                //Notify UI item changed
                Log.d(TAG, "Ble Cliq key state changed to " + bleCliqKeyConnection.getState().toString());
                if (bleCliqKeyConnection.getState() == BleCliqConnectionState.CONNECTED) {
                    Log.d(TAG, "Device connected");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The scanning screen is closed before the stale check, so it
                            // disappears even when the callback turns out to be stale.
                            dismissAlertDialog(BLE_SCANNING_DEVICE_LIST_REQUEST_CODE);

                            // A null currentConnection means a cancel or an earlier terminal event
                            // already cleaned up, so this late callback is ignored.
                            if (currentConnection == null) {
                                Log.d(TAG, "Current connection is found null so looks like previous orphand listener callback is called hence ignoring it");
                                return;
                            } else {
                                currentConnection.unregisterUiListener(connectionListener);
                                connectionListener = null;
                            }

                            //Now save the values
                            String bleValue = currentConnection.getMacAddress().toString();
                            Log.d(TAG, "Mac address of connected cliq key is " + bleValue);
                            // Saving the MAC lets geRememberedDevices find this key next time, so
                            // getCliqKeyToAccess can skip scanning.
                            LocalDb.saveCliqKeyMacAddress(bleValue);

                            connectedDeviceCallback.onSuccess(currentConnection);
                        }
                    });
                } else if (bleCliqKeyConnection.getState() == BleCliqConnectionState.CONNECTING) {
                    Log.d(TAG, "Device connecting");
                    if (showScanningUI)
                        refreshScanningUI(connectedDeviceCallback);
                } else if (bleCliqKeyConnection.getState() == BleCliqConnectionState.PAIRING) {
                    Log.d(TAG, "Device pairing");
                    if (showScanningUI)
                        refreshScanningUI(connectedDeviceCallback);

                } else if (bleCliqKeyConnection.getState() == BleCliqConnectionState.DISCONNECTING) {
                    Log.d(TAG, "Device disconnecting");
                    if (showScanningUI)
                        refreshScanningUI(connectedDeviceCallback);

                } else if (bleCliqKeyConnection.getState() == BleCliqConnectionState.DISCONNECTED) {
                    Log.d(TAG, "Device disconnected");
                    if (showScanningUI)
                        refreshScanningUI(connectedDeviceCallback);

                    // Without a scanning screen there is nowhere to retry, so a disconnect is
                    // reported as an error. With the screen shown, it only refreshes.
                    if (!showScanningUI) {
                        connectedDeviceCallback.onError(activity.getResources().getString(R.string.error_cliq_key_disconnected));
                    }


                } else {
                    Log.d(TAG, "Some other state of device " + bleCliqKeyConnection.getState());
                    if (showScanningUI)
                        refreshScanningUI(connectedDeviceCallback);

                }
            }

            @Override
            public void onConnectionError(BleCliqKeyConnection bleCliqKeyConnection, BleCliqKeyConnectionError error) {
                // Handled on the UI thread. The listener is detached and the SDK error type is
                // turned into a localized message for the caller.
                activity.runOnUiThread(() -> {
                    Log.d(TAG, "Ble Cliq Key Connection error " + error);
                    if (currentConnection == null) {
                        Log.d(TAG, "Current connection is found null so looks like previous orphand listener callback is called hence ignoring it");
                        return;
                    } else {
                        currentConnection.unregisterUiListener(connectionListener);
                        connectionListener = null;
                    }

                    connectedDeviceCallback.onError(getConnectionErrorMessage(error));
                });

            }

            @Override
            public void onCylinderOpenResultReceived(BleCliqKeyConnection bleCliqKeyConnection, BleCliqCylinderOpenResult bleCliqCylinderOpenResult) {
                //Not applicable
            }
        };
        // The listener is registered before connect so that no state change fired during connect
        // is missed.
        bleCliqKeyConnection.registerUiListener(connectionListener);
        bleCliqKeyConnection.connect();
    }

    /**
     * Builds the deactivation error text in three layers. It maps the error type to a localized
     * string, prepends the key's command response when present, then prepends the SDK formatter's
     * summary. For example, PIN_WRONG with response R and summary S gives "S: R; <pin wrong
     * text>". The localized text always stays a substring, which handlePINErrors relies on.
     */
    private String getDeActivationErrorMessage(BleCliqKeyDeactivateError bleCliqKeyDeactivateError) {
        String errorMessage;
        LoggerImpl.getInstance().w(TAG, "Activation error type is " + bleCliqKeyDeactivateError.getType());
        switch (bleCliqKeyDeactivateError.getType()) {
            case AUTHENTICATION_FAILED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_authentication_failed);
                break;
            case BLE_DISCONNECTED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_ble_disconnected);
                break;
            case BLE_TIMEOUT:
                errorMessage = activity.getResources().getString(R.string.cliq_key_timeout);
                break;
            case COMMAND_FAILED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_command_failed);
                break;
            case NO_KEY:
                errorMessage = activity.getResources().getString(R.string.cliq_key_no_key);
                break;
            case PIN_BLOCKED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_pin_blocked);
                break;
            case PIN_CHANGE_NEEDED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_pin_changed_needed);
                break;
            case PIN_WRONG:
                errorMessage = activity.getResources().getString(R.string.cliq_key_pin_wrong);
                break;
            default:
                errorMessage = activity.getResources().getString(R.string.cliq_key_unknown_error);
                break;
        }

        LoggerImpl.getInstance().w(TAG, "De-Activation Error message is " + errorMessage + "," + bleCliqKeyDeactivateError.getCommandResponse());
        if (bleCliqKeyDeactivateError.getCommandResponse() != null) {
            errorMessage = bleCliqKeyDeactivateError.getCommandResponse().toShortString() + "; " + errorMessage;
        }

        CliqErrorFormatter errorFormatter = new CliqErrorFormatter();
        Log.d(TAG, "Mag : Key Not De-Activation Successfully " + bleCliqKeyDeactivateError.toString());
        Log.d(TAG, "Mag : Key Not De-Activation Successfully " + errorFormatter.simpleFormat(bleCliqKeyDeactivateError));
        if (errorFormatter.simpleFormat(bleCliqKeyDeactivateError) != null)
            errorMessage = errorFormatter.simpleFormat(bleCliqKeyDeactivateError) + ": " + errorMessage;
        return errorMessage;
    }

    /**
     * Same layering as the deactivation message, applied to activation errors: a localized type
     * string, then the command response prefix, then the formatter summary.
     */
    private String getActivationErrorMessage(BleCliqKeyActivateError bleCliqKeyActivateError) {

        String errorMessage;
        LoggerImpl.getInstance().w(TAG, "Activation error type is " + bleCliqKeyActivateError.getType());
        switch (bleCliqKeyActivateError.getType()) {
            case AUTHENTICATION_FAILED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_authentication_failed);
                break;
            case BLE_DISCONNECTED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_ble_disconnected);
                break;
            case BLE_TIMEOUT:
                errorMessage = activity.getResources().getString(R.string.cliq_key_timeout);
                break;
            case COMMAND_FAILED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_command_failed);
                break;
            case NO_KEY:
                errorMessage = activity.getResources().getString(R.string.cliq_key_no_key);
                break;
            case PIN_BLOCKED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_pin_blocked);
                break;
            case PIN_CHANGE_NEEDED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_pin_changed_needed);
                break;
            case PIN_WRONG:
                errorMessage = activity.getResources().getString(R.string.cliq_key_pin_wrong);
                break;
            default:
                errorMessage = activity.getResources().getString(R.string.cliq_key_unknown_error);
                break;
        }

        LoggerImpl.getInstance().w(TAG, "Activation Error message is " + errorMessage + "," + bleCliqKeyActivateError.getCommandResponse());
        if (bleCliqKeyActivateError.getCommandResponse() != null) {
            errorMessage = bleCliqKeyActivateError.getCommandResponse().toShortString() + "; " + errorMessage;
        }

        CliqErrorFormatter errorFormatter = new CliqErrorFormatter();
        Log.d(TAG, "Mag : Key Not Activation Successfully " + bleCliqKeyActivateError);
        Log.d(TAG, "Mag : Key Not Activation Successfully " + errorFormatter.simpleFormat(bleCliqKeyActivateError));
        // Only the prefixes change the string, so the localized PIN text stays intact for the
        // substring checks in handlePINErrors.
        if (errorFormatter.simpleFormat(bleCliqKeyActivateError) != null)
            errorMessage = errorFormatter.simpleFormat(bleCliqKeyActivateError) + ": " + errorMessage;
        return errorMessage;
    }

    /**
     * Same layering for PIN change failures. The PIN_WRONG, PIN_BLOCKED and PIN_CHANGE_NEEDED
     * texts produced here drive the retry decision in changeDefaultPINAndActivate.
     */
    private String getChangePinErrorMessage(BleCliqKeyChangePinError bleCliqKeyChangePinError) {
        String errorMessage;
        switch (bleCliqKeyChangePinError.getType()) {
            case AUTHENTICATION_FAILED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_authentication_failed);
                break;
            case BLE_DISCONNECTED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_ble_disconnected);
                break;
            case BLE_TIMEOUT:
                errorMessage = activity.getResources().getString(R.string.cliq_key_timeout);
                break;
            case COMMAND_FAILED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_command_failed);
                break;
            case NO_KEY:
                errorMessage = activity.getResources().getString(R.string.cliq_key_no_key);
                break;
            case PIN_BLOCKED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_pin_blocked);
                break;
            case PIN_CHANGE_NEEDED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_pin_changed_needed);
                break;
            case PIN_WRONG:
                errorMessage = activity.getResources().getString(R.string.cliq_key_pin_wrong);
                break;
            default:
                errorMessage = activity.getResources().getString(R.string.cliq_key_unknown_error);
                break;
        }
        LoggerImpl.getInstance().w(TAG, "Change PIN Error message is " + errorMessage + "," + bleCliqKeyChangePinError.getCommandResponse());
        if (bleCliqKeyChangePinError.getCommandResponse() != null) {
            errorMessage = bleCliqKeyChangePinError.getCommandResponse().toShortString() + "; " + errorMessage;
        }

        CliqErrorFormatter errorFormatter = new CliqErrorFormatter();
        Log.d(TAG, "Mag : Key Not Change PIN Successfully " + bleCliqKeyChangePinError);
        Log.d(TAG, "Mag : Key Not Change PIN Successfully " + errorFormatter.simpleFormat(bleCliqKeyChangePinError));
        if (errorFormatter.simpleFormat(bleCliqKeyChangePinError) != null)
            errorMessage = errorFormatter.simpleFormat(bleCliqKeyChangePinError) + ": " + errorMessage;
        return errorMessage;
    }

    /**
     * Update errors have their own types, including server and licensing failures. The same
     * response and formatter prefixes are added, but none of these messages is fed to
     * handlePINErrors.
     */
    private String getKeyUpdationErrorMessage(BleCliqKeyUpdateError bleCliqKeyUpdateError) {
        String errorMessage;
        switch (bleCliqKeyUpdateError.getType()) {
            case BLE_DISCONNECTED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_ble_disconnected);
                break;
            case COMMAND_FAILED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_command_failed);
                break;
            case NO_KEY:
                errorMessage = activity.getResources().getString(R.string.cliq_key_no_key);
                break;
            case SERVER:
                errorMessage = activity.getResources().getString(R.string.cliq_key_server_error);
                break;
            case BLE_TIMEOUT:
                errorMessage = activity.getResources().getString(R.string.cliq_key_timeout);
                break;
            case UNLICENSED_MKS:
                errorMessage = activity.getResources().getString(R.string.cliq_key_unlicensed_mks);
                break;
            default:
                errorMessage = activity.getResources().getString(R.string.cliq_key_unknown_error);
                break;
        }
        LoggerImpl.getInstance().w(TAG, "Key Updation Error message is " + errorMessage + "," + bleCliqKeyUpdateError.getCommandResponse());
        if (bleCliqKeyUpdateError.getCommandResponse() != null) {
            errorMessage = bleCliqKeyUpdateError.getCommandResponse().toShortString() + "; " + errorMessage;
        }

        CliqErrorFormatter errorFormatter = new CliqErrorFormatter();
        Log.d(TAG, "Mag : Key Not Updated Successfully " + bleCliqKeyUpdateError.toString());
        Log.d(TAG, "Mag : Key Not Updated Successfully " + errorFormatter.simpleFormat(bleCliqKeyUpdateError));
        if (errorFormatter.simpleFormat(bleCliqKeyUpdateError) != null)
            errorMessage = errorFormatter.simpleFormat(bleCliqKeyUpdateError) + ": " + errorMessage;
        return errorMessage;
    }

    /**
     * Starts from an empty string and has no default branch. An unlisted type therefore leaves
     * only the formatter prefix, or an empty message if the formatter returns null. No command
     * response is added for this error kind.
     */
    private String getBluetoothFirmwareUpdateErrorMessage(BleCliqKeyBleFwUpgradeError bleCliqKeyBluetoothFirmwareUpdateError) {
        String errorMessage = "";
        switch (bleCliqKeyBluetoothFirmwareUpdateError.getType()) {
            case BLE_DISCONNECTED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_ble_disconnected);
                break;
            case CHARACTERISTIC_NOT_READY:
                errorMessage = activity.getResources().getString(R.string.cliq_key_ble_fw_update_characterstics_not_ready);
                break;
            case ENABLE_NOTIFICATION_FAILED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_ble_fw_update_enable_notification_failed);
                break;
            case STILL_BUSY:
                errorMessage = activity.getResources().getString(R.string.cliq_key_ble_fw_update_still_busy);
                break;
            case UNKNOWN:
                errorMessage = activity.getResources().getString(R.string.cliq_key_unknown_error);
                break;
            case WRITE_HEADER_FAILED:
                errorMessage = activity.getResources().getString(R.string.cliq_key_ble_fw_update_write_header_failed);
                break;
        }

        CliqErrorFormatter errorFormatter = new CliqErrorFormatter();
        LoggerImpl.getInstance().w(TAG, "Msg : Bluetooth firmware update failed " + bleCliqKeyBluetoothFirmwareUpdateError);
        Log.d(TAG, "Msg : Bluetooth firmware update failed " + errorFormatter.simpleFormat(bleCliqKeyBluetoothFirmwareUpdateError));
        if (errorFormatter.simpleFormat(bleCliqKeyBluetoothFirmwareUpdateError) != null)
            errorMessage = errorFormatter.simpleFormat(bleCliqKeyBluetoothFirmwareUpdateError) + ": " + errorMessage;
        return errorMessage;
    }

    /**
     * Connection errors carry no command response here, so only the formatter summary is prepended
     * to the localized type text.
     */
    private String getConnectionErrorMessage(BleCliqKeyConnectionError bleCliqKeyConnectionError) {
        String errorMessage;
        switch (bleCliqKeyConnectionError.getType()) {
            case INVALID_BONDING:
                errorMessage = activity.getResources().getString(R.string.cliq_key_invalid_bonding);
                break;
            case BLE_TIMEOUT:
                errorMessage = activity.getResources().getString(R.string.cliq_key_timeout);
                break;
            case BROKEN_KEY:
                errorMessage = activity.getResources().getString(R.string.cliq_key_broken_key);
                break;
            default:
                errorMessage = activity.getResources().getString(R.string.cliq_key_unknown_error);
                break;
        }
        LoggerImpl.getInstance().w(TAG, "Connection Error message is " + errorMessage);

        CliqErrorFormatter errorFormatter = new CliqErrorFormatter();
        Log.d(TAG, "Mag : Key Not Connected Successfully " + bleCliqKeyConnectionError.toString());
        Log.d(TAG, "Mag : Key Not Connected Successfully " + errorFormatter.simpleFormat(bleCliqKeyConnectionError));
        if (errorFormatter.simpleFormat(bleCliqKeyConnectionError) != null)
            errorMessage = errorFormatter.simpleFormat(bleCliqKeyConnectionError) + ": " + errorMessage;

        return errorMessage;
    }

    /**
     * finishActivity closes the activity this host started with that request code. Resetting
     * adapter makes the next refresh launch a new scanning screen.
     */
    void dismissAlertDialog(int requestCode) {
        Log.d(TAG, "Dismiss Device list activity ");
        activity.finishActivity(requestCode);
        adapter = null;
    }

    /**
     * Null or empty input yields null without asking the SDK. Otherwise the manager is queried by
     * MAC, and a null result means the SDK does not know that key.
     */
    BleCliqKeyConnection getConnectedDevice(String macAddr) {
        Log.d(TAG, "Get connected device");
        //Fetch it as list
        String bleValue = macAddr;
        Log.d(TAG, "Fetched mac address is " + bleValue);
        if (bleValue == null || bleValue.equalsIgnoreCase("")) {
            return null;
        }

        BleCliqKeyConnection conn = BleCliqKeyConnectionManager.getInstance().get(new MacAddress(bleValue));
        Log.d(TAG, "Connected device is " + conn);

        return conn;
    }

    /**
     * Resolves every saved MAC and also purges each one the SDK no longer knows. For example, with
     * stored MACs A and B and only A known to the SDK, it returns [A] and deletes B from LocalDb.
     * It always returns a list, which may be empty.
     */
    public List<BleCliqKeyConnection> geRememberedDevices() {
        Log.d(TAG, "Get remembered devices");
        //Fetch it as list
        List<String> values = LocalDb.getCliqKeyMacAddress();
        List<BleCliqKeyConnection> connections = new ArrayList<>();
        //Get the corresponding BleCliqKey Connections for the mac id
        for (int i = 0; i < values.size(); i++) {
            BleCliqKeyConnection c = getConnectedDevice(values.get(i));
            if (c == null) {
                LocalDb.deleteCliqKeyMacAddress(values.get(i));
            } else {
                connections.add(c);
            }
        }

        return connections;
    }

    /**
     * The general SDK init runs before the BLE key init. getInstance(activity) calls this only
     * when it creates the instance.
     */
    void initSDK() {
        // Initialize Cliq Connect SDK Library
        Log.d(TAG, "Init Cliq SDK");
        CliqConnectSdk.init(activity);
        CliqConnectSdk.initBleKeys(activity);
    }

    /**
     * Puts the key into firmware-download mode. The init operation's success only logs, because
     * the key then disconnects by itself. The real result comes from the listener registered here:
     * on DISCONNECTED it re-finds the key, reconnects without UI and succeeds only if the key
     * reports OAD mode. It assigns connectionListener but relies on currentConnection from an
     * earlier connectDevice.
     */
    public void changeKeyToOADMode(BleCliqKeyConnection bleCliqKeyConnection, BLEOperationCallback callback) {
        //Before changing to OAD, a connection should be established
        bleCliqKeyConnection.registerUiListener(connectionListener = new BleCliqKeyConnection.Listener() {
            @Override
            public void onChanged(BleCliqKeyConnection bleCliqKeyConnection) {
//Once the OAD operation is completed, the cliq key disconnects automatically.
// So check the BleCliqConnectionState as DISCONNECTED and then again connect from the OAD fw mode and then call onSuccess
                LoggerImpl.getInstance().i(TAG, "BleCliqKeyConnection onChanged" + bleCliqKeyConnection.getState());
                // Any DISCONNECTED event starts the reconnect path, whatever caused the
                // disconnect.
                if (bleCliqKeyConnection.getState() == BleCliqConnectionState.DISCONNECTED) {
                    CliqBLELockManagement.getInstance(activity).getCliqKeyToAccess(new ConnectedDeviceCallback() {
                        @Override
                        public void onSuccess(BleCliqKeyConnection bleCliqKeyConnection) {
                            // The OAD listener is detached through currentConnection before
                            // connectDevice replaces both shared fields with a new connection and
                            // listener.
                            currentConnection.unregisterUiListener(connectionListener);
                            connectionListener = null;
                            CliqBLELockManagement.getInstance(activity).connectDevice(bleCliqKeyConnection, false, new ConnectedDeviceCallback() {
                                @Override
                                public void onSuccess(BleCliqKeyConnection bleCliqKeyConnection) {
                                    LoggerImpl.getInstance().i(TAG, "BleCliqKeyConnection onChanged" + bleCliqKeyConnection.getState());
                                    // A reconnect alone is not enough; success requires the key to
                                    // report OAD mode after reconnecting.
                                    if (bleCliqKeyConnection.isInOadMode()) {
                                        callback.onSuccess();
                                    } else {
                                        callback.onError("After connecting from OAD mode, the state is still not OAD. " + bleCliqKeyConnection.getState());
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    //Orphant connection is coming back.. Should handle that
                                    if (currentConnection == null) {
                                        Log.d(TAG, "Current connection is found null so looks like previous orphand listener callback is called hence ignoring it");
                                        return;
                                    }
                                    hideBluetoothFirmwareUpdateProgress();
                                    currentConnection.unregisterUiListener(connectionListener);
                                    connectionListener = null;
                                    callback.onError(error);
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            // A failure to find the key, for example a cancelled scan, ends the
                            // OAD flow unless the state was already cleared by that cancel.
                            if (currentConnection == null) {
                                Log.d(TAG, "Current connection is found null so looks like previous orphand listener callback is called hence ignoring it");
                                return;
                            } else {
                                currentConnection.unregisterUiListener(connectionListener);
                                connectionListener = null;
                            }
                            hideBluetoothFirmwareUpdateProgress();
                            callback.onError(error);
                        }
                    });
                }
            }

            @Override
            public void onConnectionError(BleCliqKeyConnection bleCliqKeyConnection, BleCliqKeyConnectionError bleCliqKeyConnectionError) {
                // Connection errors while entering OAD mode detach the listener, close any
                // progress dialog and report the mapped message.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Ble Cliq Key Connection error " + bleCliqKeyConnectionError.toString());
                        if (currentConnection == null) {
                            Log.d(TAG, "Current connection is found null so looks like previous orphand listener callback is called hence ignoring it");
                            return;
                        } else {
                            currentConnection.unregisterUiListener(connectionListener);
                            connectionListener = null;
                        }
                        hideBluetoothFirmwareUpdateProgress();
                        callback.onError(getConnectionErrorMessage(bleCliqKeyConnectionError));
                    }
                });

            }

            @Override
            public void onCylinderOpenResultReceived(BleCliqKeyConnection bleCliqKeyConnection, BleCliqCylinderOpenResult bleCliqCylinderOpenResult) {
                // No cylinder is expected in this flow; the event only closes any progress dialog.
                hideBluetoothFirmwareUpdateProgress();
            }
        });

        //Connection would have happened before
        BleCliqKeyInitOadOperation.Listener listener = new BleCliqKeyInitOadOperation.Listener() {
            @Override
            public void onInitOadSuccess(BleCliqKeyConnection bleCliqKeyConnection) {
                //At this point of time, It disconnects automatically
                //Need to establish connection again
                LoggerImpl.getInstance().i(TAG, "changeKeyToOADMode success");
            }

            @Override
            public void onInitOadFailure(BleCliqKeyConnection bleCliqKeyConnection, BleCliqKeyInitOadError bleCliqKeyInitOadError) {
                LoggerImpl.getInstance().i(TAG, "changeKeyToOADMode failure");
                // An init failure reports the SDK error's own text rather than a localized
                // message.
                callback.onError(bleCliqKeyInitOadError.toString());
            }
        };

        BleCliqKeyInitOadOperation op = new BleCliqKeyInitOadOperation(activity, bleCliqKeyConnection, listener);
        //Tell the operation to start.
        try {
            // Only an exception thrown synchronously by execute lands here. Asynchronous failures
            // arrive through the listeners above.
            op.execute();
        } catch (Exception e) {
            Log.d(TAG, "Error executing the BleCliqKeyInitOadOperation  " + e);
            callback.onError(activity.getResources().getString(R.string.cliq_key_ble_cliq_key_oad_operation_error));
        }
    }

    /**
     * Safe to call repeatedly: it does nothing once the dialog is gone and clears the field so the
     * next upgrade creates a new one.
     */
    public void hideBluetoothFirmwareUpdateProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The first call only creates and shows a dialog with maximum 100 and does not apply value;
     * later calls set the progress. For example, events at 5 then 10 show 0 and then 10. Nothing
     * is shown while the given activity is finishing.
     */
    public void showBluetoothFirmwareUpdateProgress(int value, Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMax(100);
            progressDialog.setMessage("Updating bluetooth firmware....");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.setProgress(value);
        }

    }

    /**
     * Runs the SDK firmware upgrade on an already connected key without a remote URL. Progress,
     * success and failure are all posted to the UI thread; success and failure also close the
     * progress dialog before calling back.
     */
    public void updateBluetoothFirmware(BleCliqKeyConnection connection, BluetoothFirmwareUpdateOperationCallback callback) {

        BleCliqKeyBleFwUpgradeOperation.Listener listener = new BleCliqKeyBleFwUpgradeOperation.Listener() {
            @Override
            public void onBleFwUpgradeSuccess(BleCliqKeyConnection bleCliqKeyConnection) {
                activity.runOnUiThread(() -> {
                    LoggerImpl.getInstance().i(TAG, "onBleFwUpgradeSuccess");
                    hideBluetoothFirmwareUpdateProgress();
                    callback.onSuccess();
                });
            }

            @Override
            public void onBleFwUpgradeFailure(BleCliqKeyConnection bleCliqKeyConnection, BleCliqKeyBleFwUpgradeError bleCliqKeyBluetoothFirmwareUpdateError) {
                activity.runOnUiThread(() -> {
                    LoggerImpl.getInstance().w(TAG, "Bluetooth Firmware update failure " + bleCliqKeyBluetoothFirmwareUpdateError);
                    hideBluetoothFirmwareUpdateProgress();
                    callback.onError(getBluetoothFirmwareUpdateErrorMessage(bleCliqKeyBluetoothFirmwareUpdateError));
                });
            }

            @Override
            public void onBleFwUpgradeProgress(BleCliqKeyConnection bleCliqKeyConnection, Percentage percentage) {
                LoggerImpl.getInstance().i(TAG, "Bluetooth Firmware update progress " + percentage);
                activity.runOnUiThread(() -> {
                    showBluetoothFirmwareUpdateProgress(percentage.getValue(), activity);
                });
            }

        };

        BleCliqKeyBleFwUpgradeOperation op;
        Log.d(TAG, "Updating without remote url");
        op = new BleCliqKeyBleFwUpgradeOperation(activity, connection, listener);


        try {
            op.execute();
        } catch (Exception e) {
            Log.d(TAG, "Error executing the key updation operation " + e);
            callback.onError(activity.getResources().getString(R.string.cliq_key_ble_cliq_firmware_update_operation_error));
        }
    }

    /**
     * Updates the key's access data. A non-empty CliqLock.cliqRemoteUrl selects the constructor
     * that takes a remote URL; otherwise the SDK's own default is used.
     */
    public void updateKey(BleCliqKeyConnection connection, BLEOperationCallback callback) {
        LoggerImpl.getInstance().i(TAG, "Update key initiated");
        BleCliqKeyUpdateOperation.Listener listener = new BleCliqKeyUpdateOperation.Listener() {
            @Override
            public void onUpdateSuccess(BleCliqKeyConnection bleCliqKeyConnection) {
                activity.runOnUiThread(() -> {
                    LoggerImpl.getInstance().i(TAG, "Update key success");
                    callback.onSuccess();
                });
            }

            @Override
            public void onUpdateFailure(BleCliqKeyConnection bleCliqKeyConnection, BleCliqKeyUpdateError bleCliqKeyUpdateError) {
                activity.runOnUiThread(() -> {
                    LoggerImpl.getInstance().w(TAG, "Update key failure " + bleCliqKeyUpdateError);
                    callback.onError(getKeyUpdationErrorMessage(bleCliqKeyUpdateError));
                });
            }
        };

        BleCliqKeyUpdateOperation op;
        if (CliqLock.cliqRemoteUrl != null && !CliqLock.cliqRemoteUrl.equalsIgnoreCase("")) {
            LoggerImpl.getInstance().i(TAG, "Updating with remote url as " + CliqLock.cliqRemoteUrl);
            op = new BleCliqKeyUpdateOperation(activity, connection, CliqLock.cliqRemoteUrl, listener);
        } else {
            LoggerImpl.getInstance().i(TAG, "Updating without remote url");
            op = new BleCliqKeyUpdateOperation(activity, connection, listener);
        }

        try {
            op.execute();
        } catch (Exception e) {
            LoggerImpl.getInstance().w(TAG, "Error executing the key updation operation " + e);
            callback.onError(activity.getResources().getString(R.string.cliq_key_update_operation_error));
        }
    }

    /**
     * Activates the key with the given PIN. On success the digits are stored as the current PIN
     * before the caller is told. On failure handlePINErrors may update the stored PIN-change flag
     * and allow one automatic retry: attempt 0 can retry as attempt 1, and attempt 1 always
     * reports the error.
     */
    void activateKey(final PinCode pinCode, BleCliqKeyConnection connection, int attempt, BLEOperationCallback callback) {

        BleCliqKeyActivateOperation.Listener listener = new BleCliqKeyActivateOperation.Listener() {
            @Override
            public void onActivationSuccess(BleCliqKeyConnection bleCliqKeyConnection) {
                //Set the new pin here
                LocalDb.saveCliqNewPIN(Utility.convertIntArrayToString(pinCode.getDigits()));

                activity.runOnUiThread(() -> {
                    LoggerImpl.getInstance().i(TAG, "On activation success");
                    callback.onSuccess();
                });
            }

            @Override
            public void onActivationFailure(BleCliqKeyConnection bleCliqKeyConnection, BleCliqKeyActivateError bleCliqKeyActivateError) {
                //Notify activation error
                activity.runOnUiThread(() -> {
                    LoggerImpl.getInstance().w(TAG, "On activate error " + bleCliqKeyActivateError);
                    String errorMessage = getActivationErrorMessage(bleCliqKeyActivateError);
                    {
                        boolean didPinErrorOccured = handlePINErrors(errorMessage);
                        // For example, a PIN_WRONG on attempt 0 marks the PIN change as done and
                        // retries once. A second PIN_WRONG on attempt 1 reaches the caller.
                        if (didPinErrorOccured && attempt < 1) {
                            Log.d(TAG, "PIN Error so retrying");
                            activateKey(pinCode, bleCliqKeyConnection, attempt + 1, callback);
                        } else {
                            Log.d(TAG, "PIN Error but not retrying automatically");
                            callback.onError(errorMessage);
                        }
                    }
                });
            }
        };
        //Operation will be in running state
        BleCliqKeyActivateOperation handle = new BleCliqKeyActivateOperation(activity, connection, pinCode, listener);
        Log.d(TAG, "Lock activation in process");
        try {
            handle.execute();
        } catch (Exception e) {
            LoggerImpl.getInstance().w(TAG, "Error executing the activation operation " + e);
            callback.onError(activity.getResources().getString(R.string.cliq_key_activate_operation_error));
        }
    }

    /**
     * Deactivates the key with the same single-retry rule as activateKey. The retry resends the
     * same deactivation, since no PIN is involved.
     */
    public void deActivateKey(BleCliqKeyConnection connection, int attempt, BLEOperationCallback callback) {
        BleCliqKeyDeactivateOperation.Listener listener = new BleCliqKeyDeactivateOperation.Listener() {
            @Override
            public void onDeactivationSuccess(BleCliqKeyConnection bleCliqKeyConnection) {
                activity.runOnUiThread(() -> {
                    LoggerImpl.getInstance().i(TAG, "On de-activation success");
                    callback.onSuccess();
                });

            }

            @Override
            public void onDeactivationFailure(BleCliqKeyConnection bleCliqKeyConnection, BleCliqKeyDeactivateError bleCliqKeyDeactivateError) {
                //Notify de-activation error
                activity.runOnUiThread(() -> {
                    LoggerImpl.getInstance().w(TAG, "On de-activate error " + bleCliqKeyDeactivateError);
                    String errorMessage = getDeActivationErrorMessage(bleCliqKeyDeactivateError);
                    {
                        boolean didPinErrorOccured = handlePINErrors(errorMessage);
                        if (didPinErrorOccured && attempt < 1) {
                            Log.d(TAG, "PIN Error so retrying");
                            deActivateKey(bleCliqKeyConnection, attempt + 1, callback);
                        } else {
                            Log.d(TAG, "PIN Error but not retrying automatically");
                            callback.onError(errorMessage);
                        }
                    }
                });

            }
        };

        //Operation will be in running state
        BleCliqKeyDeactivateOperation handle = new BleCliqKeyDeactivateOperation(activity, connection, listener);
        Log.d(TAG, "Lock de-activation in process");

        try {
            handle.execute();
        } catch (Exception e) {
            //In case of bonded, the bonding in android system will not allow to initiate the deactivation
            Log.d(TAG, "Exception performing deactivation operation " + e);
            // An exception from execute is reported as success, following the bonding note above,
            // so callers cannot tell it apart from a real deactivation.
            callback.onSuccess();
        }
    }

    /**
     * Activates with the technician PIN, first changing the key's default PIN when the stored flag
     * says this has not been done. Success sets the flag, stores the new PIN and activates from
     * attempt 0. A PIN failure can flip the flag and retry once: after PIN_WRONG the retry goes
     * straight to activation, and after PIN_CHANGE_NEEDED it tries the change again.
     */
    public void changeDefaultPINAndActivate(BleCliqKeyConnection connection, PinCode defaultPin, PinCode newPin, int attempt, String siteRequestId, BLEOperationCallback callback) {
        //Change pin
        Boolean pinChangeDone = LocalDb.getCliqKeyPinChangeDone();
        if (pinChangeDone) {
            Log.d(TAG, "Looks like the pin reset is already done so directly activating with the new pin");
            // With no new PIN supplied, the PIN stored by an earlier change or activation is
            // reused. The call fails when none was ever stored.
            if (newPin == null) {
                Log.d(TAG, "New pin is null. looks like the offline mode");
                //Get the currently set pin
                String currentPin = LocalDb.getCliqNewPIN();
                if (currentPin != null) {
                    int[] digits = Utility.convertStringToIntArray(currentPin);
                    activateKey(new PinCode.Builder().withDigits(digits).build(), connection, 0, callback);
                } else {
                    callback.onError("Cannot proceed as no pin available");
                }
            } else {
                activateKey(newPin, connection, 0, callback);
            }
        } else {
            LoggerImpl.getInstance().i(TAG, "Change default pin initiated");
            BleCliqKeyChangePinOperation.Listener listener = new BleCliqKeyChangePinOperation.Listener() {
                @Override
                public void onChangePinSuccess(BleCliqKeyConnection bleCliqKeyConnection) {
                    //PIN Change done
                    LoggerImpl.getInstance().i(TAG, "Pin change success");
                    // The flag is set before activation, so a failed activation afterwards still
                    // skips the PIN change on the next call.
                    LocalDb.saveCliqKeyPinChangeDone(true);

                    //Set the new pin in storage here
                    LocalDb.saveCliqNewPIN(Utility.convertIntArrayToString(newPin.getDigits()));

                    //Now do activation
                    Log.d(TAG, "On change pin success. Doing activate now");
                    // Activation starts straight from the SDK callback thread; only its own
                    // outcome is posted to the UI thread.
                    activateKey(newPin, bleCliqKeyConnection, 0, callback);

                }

                @Override
                public void onChangePinFailure(BleCliqKeyConnection bleCliqKeyConnection, BleCliqKeyChangePinError bleCliqKeyChangePinError) {
                    //Change pin failure
                    activity.runOnUiThread(() -> {
                        LoggerImpl.getInstance().w(TAG, "On change pin failure " + bleCliqKeyChangePinError);
                        String errorMessage = getChangePinErrorMessage(bleCliqKeyChangePinError);
                        {
                            boolean didPinErrorOccured = handlePINErrors(errorMessage);
                            if (didPinErrorOccured && attempt < 1) {
                                Log.d(TAG, "PIN Error so retrying");
                                // The retry re-reads the flag that handlePINErrors just wrote, so
                                // it may take the activation-only path instead of changing the PIN
                                // again.
                                changeDefaultPINAndActivate(bleCliqKeyConnection, defaultPin, newPin, attempt + 1, siteRequestId, callback);
                            } else {
                                Log.d(TAG, "PIN Error but not retrying automatically");
                                callback.onError(errorMessage);
                            }
                        }
                    });


                }
            };

            BleCliqKeyChangePinOperation handle = new BleCliqKeyChangePinOperation(activity, connection, defaultPin, newPin, listener);
            try {
                handle.execute();
            } catch (Exception e) {
                LoggerImpl.getInstance().w(TAG, "Error executing the change pin operation " + e);
                callback.onError(activity.getResources().getString(R.string.cliq_key_changepin_operation_error));
            }
        }
    }

    /**
     * Matches the composed error message against localized PIN texts, persists a corrected
     * PIN-change flag, and returns whether one retry is worthwhile. The order of checks sets the
     * precedence: blocked clears the flag with no retry, wrong PIN sets the flag and retries,
     * change-needed clears the flag and retries, and anything else returns false with the flag
     * untouched.
     */
    private boolean handlePINErrors(String errorMessage) {
        //NOw if the activation error is due to the wrong default pin,
        // it may be because of fake server or it appears that the first time the APP created, the pin change failed and user re-installed the app?
        // There can be an another scenario, the technician returned the ble dongle to the support and they would have reset the pin again.
        // So normally it is clear that if the pin change was not needed, it would be due to faulty condition. If wrong pin change is not due to reinstalling the app, the next activation must also fail
        if (errorMessage.contains(activity.getResources().getString(R.string.cliq_key_pin_blocked))) {
            LoggerImpl.getInstance().w(TAG, "Looks like the pin was blocked because of incorrect initial pin either from server or the initial pin is not reset for the user. In that case, undo reset done");
            LocalDb.saveCliqKeyPinChangeDone(false);
            return false;
        } else if (errorMessage.contains(activity.getResources().getString(R.string.cliq_key_pin_wrong))) {
            //Mark it as pin change false as it may hit the block error. This will happen when the user re-installed the app and immediately the app is launched.
            //Now in this case, retry will not succeed due to the pin being allready set
            LoggerImpl.getInstance().w(TAG, "Looks like the pin set is done already but user re-installed the app. So in that case mark the pin setting as done so that next time directly activation happens and retry.");
            //because next time pin chanage will anyway fail and it will get to activates
            LocalDb.saveCliqKeyPinChangeDone(true);
            return true;
        } else if (errorMessage.contains(activity.getResources().getString(R.string.cliq_key_pin_changed_needed))) {
            LoggerImpl.getInstance().w(TAG, "Looks like the pin change is needed. meaning the technicial again got his pin reset to default from the support team so make the pin chaged to false and retry");
            LocalDb.saveCliqKeyPinChangeDone(false);
            return true;
        }

        return false;
    }
}

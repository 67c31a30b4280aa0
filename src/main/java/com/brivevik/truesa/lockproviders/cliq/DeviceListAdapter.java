/*
 * Fills each row of a key list with one key connection's name, signal strength, battery level,
 * firmware versions and connection state, and wires up the row's buttons. getView builds a row in
 * a fixed order. It picks icons from thresholds, then compares the installed Bluetooth firmware
 * with the version reported by BleCliqKeyFirmwareFileInfo and stores whether an update is needed
 * in LocalDb. Last, it lets the connection state override the button states set earlier. The
 * assign and pair buttons report the row position to a BtnClickListener, while the update buttons
 * start key and Bluetooth firmware operations through CliqBLELockManagement. Those operations
 * report progress and results through overlay dialogs on the hosting CliqKeysListActivity, and the
 * Bluetooth path first switches a key into OAD mode when it is not already in it.
 */
package com.brivevik.truesa.lockproviders.cliq;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.BleCliqKeyFirmwareFileInfo;
import com.assaabloy.stg.android.util.Version;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.lockproviders.BLEOperationCallback;
import com.brivevik.truesa.lockproviders.BluetoothFirmwareUpdateOperationCallback;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.VibrationClickListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Declared over String but backed by a list of BleCliqKeyConnection; every row is read from the
 * devices list by position, and the base class only supplies the row count and parent plumbing.
 */
class DeviceListAdapter extends ArrayAdapter<String> {
    /**
     * Besides inflating and loading resources, this is cast to Activity and CliqKeysListActivity
     * to show dialogs, so several paths assume the adapter is hosted by that activity and would
     * fail the cast otherwise.
     */
    private final Context context;
    /**
     * The same list instance handed to the base class, so row count and row contents come from one
     * list; an item at a given position must be a BleCliqKeyConnection.
     */
    private List<BleCliqKeyConnection> devices;
    /**
     * These view fields are reassigned on every getView call, so after a pass they refer to the
     * views of the row built most recently, not to any particular key.
     */
    TextView keyFirmwareText;
    TextView keyFwAvailableVersion;
    TextView bluetoothFirmwareText;
    TextView bwFwAvailableVersion;
    Button updateButton;
    Button btnUpdateBluetoothFirmware;
    Button btnUpdateKeyFirmware;
    Button btnAssignKey;
    /**
     * Receives the row position and an action string ("AssignKey" or "Unpair") from the assign and
     * pair buttons; the pair handler skips the call when this is null.
     */
    private BtnClickListener mClickListener;


    /**
     * The raw List is stored both here and in the base class without a copy, so later changes to
     * that list change what the adapter shows.
     */
    public DeviceListAdapter(Context context, List objects, BtnClickListener itemviewClickListener) {
        // The layout id -1 is never used for inflation because getView is overridden and inflates
        // its own layout.
        super(context, -1,objects);
        this.context = context;
        this.devices = objects;
        this.mClickListener = itemviewClickListener;

    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so no state from a recycled row
     * can leak into this one; the cost is a new inflation per visible row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.cliq_key_list_item, parent, false);
        TextView deviceName = (TextView) rowView.findViewById(R.id.deviceName);
        TextView deviceStatus = (TextView) rowView.findViewById(R.id.deviceStatus);
        TextView batteryStatus = (TextView) rowView.findViewById(R.id.batteryText);
        ImageView signalIV = (ImageView)rowView.findViewById(R.id.signal_iv);
        ImageView batteryIV = (ImageView)rowView.findViewById(R.id.battery_iv);
        keyFirmwareText = (TextView)rowView.findViewById(R.id.keyFirmwareText);
        keyFwAvailableVersion = (TextView)rowView.findViewById(R.id.keyFwAvailableVersion);
        bluetoothFirmwareText = (TextView)rowView.findViewById(R.id.bluetoothFirmwareText);
        bwFwAvailableVersion = (TextView)rowView.findViewById(R.id.bwFwAvailableVersion);
        updateButton = (Button)rowView.findViewById(R.id.updateKeyButton);

        btnAssignKey = (Button) rowView.findViewById(R.id.btnAssignKey);
        // The position is stored as a tag and read back in the click handler, which casts it to
        // Integer before passing it to the listener.
        btnAssignKey.setTag(position);
        btnAssignKey.setOnClickListener(new VibrationClickListener(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logButtonClickEvent(btnAssignKey.getText().toString(), "Cliq View");
                mClickListener.onBtnClick((Integer) v.getTag(), "AssignKey");
            }
        }));

        Button pairUnpair = (Button) rowView.findViewById(R.id.btnPairUnpair);
        pairUnpair.setTag(position);
        pairUnpair.setOnClickListener(new VibrationClickListener(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickListener != null) {
                    AnalyticsHelper.logButtonClickEvent(pairUnpair.getText().toString(), "Cliq View");
                    // The action string is "Unpair" whether the button currently reads "Pair" or
                    // "UnPair", so the listener must use the key's own state to tell the two
                    // apart.
                    mClickListener.onBtnClick((Integer) v.getTag(), "Unpair");
                }
            }
        }));

        btnUpdateBluetoothFirmware = (Button) rowView.findViewById(R.id.btnUpdateBluetoothFirmware);
        btnUpdateKeyFirmware = (Button) rowView.findViewById(R.id.btnUpdateKeyFirmware);

        deviceName.setText(devices.get(position).getBleName());

        // RSSI is a negative number, and values closer to zero mean a stronger signal.
        int rssi = devices.get(position).getRssi();

        Log.d(TAG, "Signal strength is " + rssi);



        // In night mode the white icon set is used; the thresholds match the day branch. For
        // example, rssi -70 is not above -65 but is at least -100, so it gets the three-bar icon,
        // and exactly -65 also gets three bars because the first test is strict.
        if(AppCompatDelegate.getDefaultNightMode() ==  AppCompatDelegate.MODE_NIGHT_YES) {
            if(rssi > -65) {
                Log.d(TAG, "Signal strength is excellent");
                signalIV.setImageResource(R.drawable.ic_4_sig_white);

            } else if(rssi >= -100) {
                Log.d(TAG, "Signal strength is good");
                signalIV.setImageResource(R.drawable.ic_3_sig_white);

            } else if(rssi >= -150) {
                Log.d(TAG, "Signal strength is average");
                signalIV.setImageResource(R.drawable.ic_2_sig_white);
            } else {
                Log.d(TAG, "Signal strength is poor");
                signalIV.setImageResource(R.drawable.ic_1_sig_white);
            }


        } else {
            // Same mapping with the dark icons: -120 fails the -100 test but passes the -150 test
            // and shows two bars, and anything below -150 shows one bar.
            if(rssi > -65) {
                Log.d(TAG, "Signal strength is excellent");
                signalIV.setImageResource(R.drawable.ic_4_sig);
            } else if(rssi >= -100) {
                Log.d(TAG, "Signal strength is good");
                signalIV.setImageResource(R.drawable.ic_3_sig);
            } else if(rssi >= -150) {
                Log.d(TAG, "Signal strength is average");
                signalIV.setImageResource(R.drawable.ic_2_sig);
            } else {
                Log.d(TAG, "Signal strength is poor");
                signalIV.setImageResource(R.drawable.ic_1_sig);
            }

        }



        // Battery, firmware details, the firmware buttons and the update-key handler are set only
        // when the connection has a device object; otherwise just the battery text becomes "- %".
        if(devices.get(position).getDevice() != null) {

            int batteryVal = devices.get(position).getDevice().getBatteryLevel().getValue();

            batteryStatus.setText(batteryVal + "%");

            // Integer division picks the icon bucket. For example, 57 gives 5 and the 50 icon, 100
            // gives 10, and 9 gives 0, which shares the 10% icon. A value that lands on no case,
            // such as 120, leaves the icon from the layout unchanged.
            int batteryLevel = batteryVal/10;

            Log.d(TAG, "Batter level " + batteryLevel);

            if(AppCompatDelegate.getDefaultNightMode() ==  AppCompatDelegate.MODE_NIGHT_YES) {
                switch (batteryLevel) {
                    // Picks the battery icon by tens of percent;
                    // 0 and 1 both display the 10% icon.
                    case 0:
                    case 1:
                        batteryIV.setImageResource(R.drawable.ic_10_white);
                        break;
                    case 2:
                        batteryIV.setImageResource(R.drawable.ic_20_white);
                        break;
                    case 3:
                        batteryIV.setImageResource(R.drawable.ic_30_white);
                        break;
                    case 4:
                        batteryIV.setImageResource(R.drawable.ic_40_white);
                        break;
                    case 5:
                        batteryIV.setImageResource(R.drawable.ic_50_white);
                        break;
                    case 6:
                        batteryIV.setImageResource(R.drawable.ic_60_white);
                        break;
                    case 7:
                        batteryIV.setImageResource(R.drawable.ic_70_white);
                        break;
                    case 8:
                        batteryIV.setImageResource(R.drawable.ic_80_white);
                        break;
                    case 9:
                        batteryIV.setImageResource(R.drawable.ic_90_white);
                        break;
                    case 10:
                        batteryIV.setImageResource(R.drawable.ic_100_white);
                        break;
                }
            } else {


                switch (batteryLevel) {
                    // Picks the battery icon by tens of percent;
                    // 0 and 1 both display the 10% icon.
                    case 0:
                    case 1:
                        batteryIV.setImageResource(R.drawable.ic_10);
                        break;
                    case 2:
                        batteryIV.setImageResource(R.drawable.ic_20);
                        break;
                    case 3:
                        batteryIV.setImageResource(R.drawable.ic_30);
                        break;
                    case 4:
                        batteryIV.setImageResource(R.drawable.ic_40);
                        break;
                    case 5:
                        batteryIV.setImageResource(R.drawable.ic_50);
                        break;
                    case 6:
                        batteryIV.setImageResource(R.drawable.ic_60);
                        break;
                    case 7:
                        batteryIV.setImageResource(R.drawable.ic_70);
                        break;
                    case 8:
                        batteryIV.setImageResource(R.drawable.ic_80);
                        break;
                    case 9:
                        batteryIV.setImageResource(R.drawable.ic_90);
                        break;
                    case 10:
                        batteryIV.setImageResource(R.drawable.ic_100);
                        break;
                }
            }




            // Both firmware versions and the stack version are read from the device, and the stack
            // version is later shown in parentheses after the Bluetooth firmware version.
            Version bleFw = devices.get(position).getDevice().getBleFirmwareVersion();
            String iKeyFw = devices.get(position).getDevice().getFirmwareVersion().toString();

            Version bleStackVersion = devices.get(position).getDevice().getBleStackVersion();
            devices.get(position).getDevice().getCliqIdentity();

            // An update is offered only if BleCliqKeyFirmwareFileInfo accepts this stack version,
            // whatever the version comparison says.
            boolean isStackSupported = BleCliqKeyFirmwareFileInfo.isStackVersionSupported(bleStackVersion);
            LoggerImpl.getInstance().i(TAG, "Is stack version supported "+isStackSupported);
            // The latest version comes from BleCliqKeyFirmwareFileInfo rather than from the
            // device, so every row is compared with the same target.
            Version lastAvailableVersion = BleCliqKeyFirmwareFileInfo.getVersion();

            keyFirmwareText.setText("Key firmware v" + iKeyFw);
            keyFwAvailableVersion.setText("Available v" + iKeyFw);
            bluetoothFirmwareText.setText("Bluetooth firmware v " + bleFw + " ("+bleStackVersion+")");
            bwFwAvailableVersion.setText("Available v" + lastAvailableVersion);

            // Enables the update only for a supported stack whose version sorts before the latest;
            // for example, an installed 1.2 against an available 1.3 gives a negative compareTo
            // and enables it, while equal versions leave it disabled.
            if(isStackSupported && bleFw.compareTo(lastAvailableVersion) < 0) {
                btnUpdateBluetoothFirmware.setEnabled(true);
                btnUpdateBluetoothFirmware.setBackground(context.getResources().getDrawable(R.drawable.roundshapebtn_blue));
                // The notification flag in LocalDb is a single value written by each row with a
                // device, so after a full pass it reflects the last such row built.
                LocalDb.setNotificationBluetoothFirmwareRequired(true);
                btnUpdateBluetoothFirmware.setOnClickListener(new VibrationClickListener(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.logButtonClickEvent(btnUpdateBluetoothFirmware.getText().toString(), "Cliq View");
                        // The position is captured from this getView call, and the handler
                        // rechecks the connection state before doing anything.
                        updateBluetoothFirmware(position);
                    }
                }));

            } else {
                // The plain colour is set first and then replaced by the grey rounded drawable, so
                // the drawable is what shows.
                LocalDb.setNotificationBluetoothFirmwareRequired(false);
                btnUpdateBluetoothFirmware.setEnabled(false);
                btnUpdateBluetoothFirmware.setBackgroundColor(context.getResources().getColor(R.color.darkgray));
                btnUpdateBluetoothFirmware.setBackground(context.getResources().getDrawable(R.drawable.roundshapebtn_gray_button));
            }

            // In this branch the key firmware button is always disabled and its notification flag
            // always cleared.
            LocalDb.setNotificationKeyFirmwareRequired(false);
            btnUpdateKeyFirmware.setEnabled(false);
            btnUpdateKeyFirmware.setBackgroundColor(context.getResources().getColor(R.color.darkgray));
            btnUpdateKeyFirmware.setBackground(context.getResources().getDrawable(R.drawable.roundshapebtn_gray_button));


            // This is the only place the update-key handler is attached, so for a connection
            // without a device object the button keeps no handler from this adapter.
            updateButton.setOnClickListener(new VibrationClickListener(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Update key button clicked");
                    AnalyticsHelper.logButtonClickEvent(updateButton.getText().toString(), "Cliq View");
                    // The state is matched by its text, case-insensitively, and this test is
                    // repeated at click time because the key may disconnect after the row was
                    // drawn.
                    if(devices.get(position).getState().toString().equalsIgnoreCase("connected")) {

                            // Copies the stored remote URL into the static field on CliqLock
                            // before updateKey runs, so that the update uses the current value.
                            CliqLock.cliqRemoteUrl = LocalDb.getCliqRemoteUrl();

                            ((CliqKeysListActivity) context).showOverlayDialog("Loading", context.getResources().getString(R.string.update_key_process));

                            // The key update starts only from onSuccess of this connection check;
                            // a failure goes to onFailure and shows the no-internet message
                            // instead.
                            iCryptoCore.isConnectionAvailable(context, 3000, new iCryptoCallback(){
                                @Override
                                public void onSuccess(JSONObject result) {
                                    // The connection is looked up again by position when the check
                                    // succeeds, so it is whatever sits at that index in the list
                                    // at that moment.
                                    CliqBLELockManagement.getInstance().updateKey(devices.get(position), new BLEOperationCallback() {
                                        @Override
                                        public void onSuccess() {
                                            Log.d(TAG, "Update success");
                                            ((CliqKeysListActivity) context).showOverlayDialog(context.getResources().getString(R.string.success_title), context.getResources().getString(R.string.cliq_key_update));
                                        }

                                        @Override
                                        public void onError(String errorMessage) {
                                            Log.d(TAG, "Update key failure " + errorMessage);
                                            // Skips the error dialog if the activity is already
                                            // finishing, since the callback can arrive after the
                                            // screen is closing.
                                            if(!((Activity)context).isFinishing()) {
                                                ((CliqKeysListActivity) context).showOverlayDialog(context.getResources().getString(R.string.error_title), errorMessage);
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onFailure(iCryptoError error) {

                                    ((CliqKeysListActivity) context).showOverlayDialog(context.getResources().getString(R.string.error_title), context.getResources().getString(R.string.no_internet));

                                }

                            });
                            
                    } else {
                        // When the key is not connected, the message is shown only if the host is
                        // a CliqKeysListActivity that is not finishing.
                        if(context instanceof CliqKeysListActivity) {
                            if(!((Activity)context).isFinishing()) {
                                ((CliqKeysListActivity) context).showOverlayDialog(context.getResources().getString(R.string.error_title), "Key not connected");
                            }
                        }
                    }
                }
            }));


        } else {
            batteryStatus.setText("- %");
        }


        // This state block runs after the firmware block, so its disabling of buttons for a
        // disconnected key overrides anything enabled above.
        if (devices.get(position).getState().toString().equalsIgnoreCase("connected")) {
            deviceStatus.setText("");
            pairUnpair.setText("UnPair");
            if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                pairUnpair.setBackground(ContextCompat.getDrawable(context, R.drawable.roundshapebtn_dark_theme_white));
            } else {
                pairUnpair.setBackground(ContextCompat.getDrawable(context, R.drawable.roundshapebtn_black));
            }

            updateButton.setEnabled(true);
            if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                updateButton.setBackground(ContextCompat.getDrawable(context, R.drawable.roundshapebtn_dark_theme_white));
            } else {
                updateButton.setBackground(ContextCompat.getDrawable(context, R.drawable.roundshapebtn_blue));
            }


            // Assigning is offered only while LocalDb says no key has been verified; once one has,
            // the button is greyed out on every connected row.
            if(LocalDb.getCliqKeyVerifiedSuccessfully()) {
                btnAssignKey.setEnabled(false);
                btnAssignKey.setBackground(context.getResources().getDrawable(R.drawable.roundshapebtn_gray_button));
            } else {
                btnAssignKey.setEnabled(true);
                if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    btnAssignKey.setBackground(ContextCompat.getDrawable(context, R.drawable.roundshapebtn_dark_theme_white));
                } else {
                    btnAssignKey.setBackground(ContextCompat.getDrawable(context, R.drawable.roundshapebtn_blue));
                }


            }


        } else if(context instanceof CliqKeysListActivity && !devices.get(position).getState().toString().equalsIgnoreCase("connected")){
            // The first branch already excluded "connected", so under a CliqKeysListActivity this
            // branch takes every other state, and the two later branches run only for other hosts.
            deviceStatus.setText("Device disconnected.");
            // The dark one-bar icon is set here whatever the night mode, replacing the icon chosen
            // from rssi.
            signalIV.setImageResource(R.drawable.ic_1_sig);
            updateButton.setEnabled(false);
            updateButton.setBackground(context.getResources().getDrawable(R.drawable.roundshapebtn_gray_button));
            // Both firmware buttons are forced off even if the firmware block above had enabled
            // the Bluetooth update.
            btnUpdateKeyFirmware.setEnabled(false);
            btnUpdateKeyFirmware.setBackgroundColor(context.getResources().getColor(R.color.darkgray));
            btnUpdateKeyFirmware.setBackground(context.getResources().getDrawable(R.drawable.roundshapebtn_gray_button));
            btnUpdateBluetoothFirmware.setEnabled(false);
            btnUpdateBluetoothFirmware.setBackgroundColor(context.getColor(R.color.darkgray));
            btnUpdateBluetoothFirmware.setBackground(context.getDrawable(R.drawable.roundshapebtn_gray_button));
        }
        else if(devices.get(position).getState().toString().equalsIgnoreCase("disconnected")) {
            // Reached only for a host other than CliqKeysListActivity; the button label becomes
            // "Pair" and updating is disabled.
            deviceStatus.setText("");
            pairUnpair.setText("Pair");

            updateButton.setEnabled(false);
            updateButton.setBackground(context.getDrawable(R.drawable.roundshapebtn_gray_button));

        } else {
            // Any other state is shown as its own text in the status line, and the buttons keep
            // what earlier steps set.
            deviceStatus.setText(devices.get(position).getState().toString());
        }

        return rowView;
    }

    /**
     * Updates a key's Bluetooth firmware, first switching it into OAD mode when needed; called
     * from the row's Bluetooth update button with that row's position, and assumes the host is a
     * CliqKeysListActivity.
     */
    public void updateBluetoothFirmware(int position) {

        // The state is checked again here because it may have changed since the row was drawn.
        if(devices.get(position).getState().toString().equalsIgnoreCase("connected")) {

            // A key already in OAD mode goes straight to the firmware update; otherwise
            // changeKeyToOADMode runs first and the update starts only from its success callback.
            if(devices.get(position).isInOadMode()) {
                ((CliqKeysListActivity) context).showOverlayDialog("Loading", context.getResources().getString(R.string.update_key_process));

                // Progress, success and error all arrive through this callback, and the overlay
                // shown just before is replaced by a progress display at the first progress
                // report.
                CliqBLELockManagement.getInstance().updateBluetoothFirmware(devices.get(position), new BluetoothFirmwareUpdateOperationCallback() {
                    @Override
                    public void onSuccess() {
                        // Clears the stored update-needed flag so it stays clear until a later row
                        // pass finds an older version again.
                        LocalDb.setNotificationBluetoothFirmwareRequired(false);
                        Log.d(TAG, "updateBluetoothFirmware success");
                        ((CliqKeysListActivity) context).showOverlayDialog(context.getResources().getString(R.string.success_title), context.getResources().getString(R.string.cliq_bluetooth_firmware_update));
                    }

                    // Progress reports are moved onto the UI thread before touching views, since
                    // they may arrive on another thread; each report hides the loading overlay and
                    // updates the progress display.
                    @Override
                    public void onProgress(int percent) {
                        ((CliqKeysListActivity) context).runOnUiThread(() -> {
                            ((CliqKeysListActivity)context).hideOverlayDialog();
                            ((CliqKeysListActivity)context).showBluetoothFirmwareUpdateProgress(percent);
                        });

                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "updateBluetoothFirmware  failure " + errorMessage);
                        // As in the key update, no dialog is shown once the activity is finishing.
                        if(!((Activity)context).isFinishing()) {
                            ((CliqKeysListActivity) context).showOverlayDialog(context.getResources().getString(R.string.error_title), errorMessage);
                        }

                    }
                });
            } else {
                ((CliqKeysListActivity) context).showOverlayDialog("Loading", context.getResources().getString(R.string.update_key_process));
                // The loading overlay stays up during the switch to OAD mode and is hidden only
                // when firmware progress starts arriving.
                CliqBLELockManagement.getInstance().changeKeyToOADMode(devices.get(position), new BLEOperationCallback() {
                    @Override
                    public void onSuccess() {
                        // The connection is fetched again by position after the mode change, so it
                        // must still be at that index in the list.
                        CliqBLELockManagement.getInstance().updateBluetoothFirmware(devices.get(position), new BluetoothFirmwareUpdateOperationCallback() {
                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "updateBluetoothFirmware success");
                                ((CliqKeysListActivity) context).showOverlayDialog(context.getResources().getString(R.string.success_title), context.getResources().getString(R.string.cliq_bluetooth_firmware_update));
                            }

                            @Override
                            public void onProgress(int percent) {
                                ((CliqKeysListActivity) context).runOnUiThread(() -> {
                                    ((CliqKeysListActivity)context).hideOverlayDialog();
                                    ((CliqKeysListActivity)context).showBluetoothFirmwareUpdateProgress(percent);
                                });

                            }

                            @Override
                            public void onError(String errorMessage) {
                                Log.d(TAG, "updateBluetoothFirmware key failure " + errorMessage);
                                if(!((Activity)context).isFinishing()) {
                                    ((CliqKeysListActivity) context).showOverlayDialog(context.getResources().getString(R.string.error_title), errorMessage);
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Any failure to enter OAD mode is shown as the fixed "Key not connected"
                        // text, not the errorMessage from the callback.
                        if(!((Activity)context).isFinishing()) {
                            ((CliqKeysListActivity) context).showOverlayDialog(context.getResources().getString(R.string.error_title), "Key not connected");
                        }
                    }
                });

            }
            
        } else {
            // Unlike the branches above, this path checks the host type before casting, so it
            // shows nothing when the host is not a CliqKeysListActivity.
            if(context instanceof CliqKeysListActivity) {
                if(!((Activity)context).isFinishing()) {
                    ((CliqKeysListActivity) context).showOverlayDialog(context.getResources().getString(R.string.error_title), "Key not connected");
                }

            }
        }
    }

    /**
     * Shared log tag for the Log and LoggerImpl calls in this adapter and its anonymous callbacks.
     */
    static final String TAG = "DeviceListAdapter";
}

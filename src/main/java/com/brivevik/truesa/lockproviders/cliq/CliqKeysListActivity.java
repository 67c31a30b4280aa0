/*
 * Lists the remembered Cliq keys, keeps them connected and verifies or assigns them through an
 * authentication round trip. onCreate binds the views, takes the shared CliqBLELockManagement and
 * starts iCryptoCore initialisation; each onResume rebuilds the list from connected keys only,
 * starting background reconnects for the others whose success rebuilds the list again. When no
 * connected key is left, showNOKeysLable falls back to a list of remembered but disconnected keys,
 * or to an empty label. Row actions unpair a key or assign it via doAuthN, whose reply drives
 * updateKey and the LocalDb flags. One overlay shows the loading, success and error states, and
 * request code 12 returns from pairing.
 */
package com.brivevik.truesa.lockproviders.cliq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.lockproviders.BLEOperationCallback;
import com.brivevik.truesa.lockproviders.SuccessCallback;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.ui.activity.PairingInstructionsActivity;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikExceptionHandler;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CliqKeysListActivity extends AppCompatActivity {
    static final String TAG = "CliqKeysListActivity";
    Toolbar toolbar;
    ImageView  backarrow_iv;
    TextView keys_heading_tv, NoKeysFoundlbl_tv;
    NestedScrollView scroll_view;
    ListView devicesList;
    Button addnewkey_btn;
    private CliqBLELockManagement cliqBleLockManagement;
    /**
     * Shared by every list builder and reassigned by each; the adapter and row callbacks index
     * into whichever list was assigned last, so positions are valid only against the current
     * value.
     */
    List<BleCliqKeyConnection> keys;
    DeviceListAdapter cliqKeysAdapter;
    /**
     * Stays null until the first firmware progress call creates the dialog; later calls only move
     * its bar.
     */
    ProgressDialog progressDialog;

    //Overlay
    LinearLayout overlay_msg_layout1;
    ProgressBar overlay_pbar1;
    ImageView overlay_imageView1, overlay_imageView2;
    TextView overlay_msg_tv1;
    /**
     * Bound to the main looper so the delayed overlay hide touches views on the UI thread;
     * removeCallbacksAndMessages(null) on it drops every pending post, not just that one.
     */
    android.os.Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.logScreenViewEvent("Cliq List","CliqKeysListActivity");
        // Uncaught exceptions on threads without their own handler go to BrivevikExceptionHandler,
        // which is given HomeActivity's class.
        Thread.setDefaultUncaughtExceptionHandler(new BrivevikExceptionHandler(this, HomeActivity.class));
        setContentView(R.layout.activity_cliq_keys_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        backarrow_iv = toolbar.findViewById(R.id.backButtonKeysList);
        keys_heading_tv = findViewById(R.id.keys_heading_tv);
        addnewkey_btn = findViewById(R.id.addnewkey_btn);
        scroll_view = findViewById(R.id.scroll_view);
        devicesList = findViewById(R.id.recycler_view);
        // The manager is a shared instance, so the remembered keys and any pending callback seen
        // here are the same ones other screens use.
        cliqBleLockManagement = CliqBLELockManagement.getInstance(this);
        NoKeysFoundlbl_tv = findViewById(R.id.NoKeysFoundlbl_tv);
        overlay_msg_layout1 = findViewById(R.id.overlay_msg_layout1);
        overlay_pbar1 = findViewById(R.id.overlay_pbar1);
        overlay_imageView1 = findViewById(R.id.overlay_imageView1);
        overlay_imageView2 = findViewById(R.id.overlay_imageView2);
        overlay_msg_tv1 = findViewById(R.id.overlay_msg_tv1);
        handler = new android.os.Handler(Looper.getMainLooper());
        // Reset to null so the first showBluetoothFirmwareUpdateProgress call in this instance
        // builds a fresh dialog.
        progressDialog = null;
        // Started here so initialisation is under way before any row action calls
        // iCryptoCore.authenticate; its outcome is only logged.
        initSDK();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every return to the foreground, which also covers coming back from the
        // pairing screen.
        populatedDevices();
        // Cleared here and set again in onPause, so the window is marked secure only while paused
        // and is blanked in the recent apps view and in screenshots.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Runs its body on the UI thread because BLE connect callbacks call it too.
     * getConnectedDevices leaves only connected keys and has already shown the waiting or fallback
     * view when none remain, so this branch only handles a non-empty list.
     */
    private void populatedDevices() {
        runOnUiThread(() -> {
            keys = getConnectedDevices();
            if (keys != null && keys.size() > 0) {
                showKeysList();
                cliqKeysAdapter = new DeviceListAdapter(CliqKeysListActivity.this, keys, (position, action) -> {
                    // Unpair asks for confirmation first; on yes it forgets the stored MAC
                    // address, clears the verified flag, disconnects, and reloads the remembered
                    // list from the manager rather than removing one index.
                    if(action.equalsIgnoreCase("Unpair")) {
                        new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.confirm))
                            .setMessage(getResources().getString(R.string.confirm_del_cliq_key))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                                BleCliqKeyConnection connection = keys.get(position);
                                LocalDb.deleteCliqKeyMacAddress(connection.getMacAddress().toString());
                                LocalDb.setCliqKeyVerifiedSuccessfully(false);
                                connection.disconnect();
                                keys = cliqBleLockManagement.geRememberedDevices();
                                cliqKeysAdapter = new DeviceListAdapter(CliqKeysListActivity.this, keys, null);
                                devicesList.setAdapter(cliqKeysAdapter);
                                if (keys == null || keys.size() <= 0)
                                    showNOKeysLable();
                            }).setNegativeButton(android.R.string.no, null).show();
                    } else if(action.equalsIgnoreCase("AssignKey")) {
                        // The marking sent to the server is group and uid joined by a dot, for
                        // example group "A1" with uid "42" gives "A1.42".
                        CliqIdentity cliqIdentity = keys.get(position).getDevice().getCliqIdentity();
                        assignKey(CliqKeysListActivity.this, cliqIdentity.getGr() + "." + cliqIdentity.getUid(), keys.get(position));
                    }
                });
                // Set true whenever connected keys are listed; the checkCliqIdentity call below
                // may set it back to false once the server answers.
                LocalDb.setCliqKeyVerifiedSuccessfully(true);
                // Drops any row tap listener left by populatedDisconnectedDevices, where a tap
                // unpairs the key, so a tap on a connected row does nothing.
                devicesList.setOnItemClickListener(null);
                devicesList.setAdapter(cliqKeysAdapter);
                cliqKeysAdapter.notifyDataSetChanged();
                showAddNewKeyButton();

                // Only the first key is checked: it is verified against the server only while
                // connected, and the adapter is asked to update firmware on row 0 when that key
                // reports OAD mode.
                if(keys != null && keys.size() > 0) {
                    if(keys.get(0).getDevice() != null && keys.get(0).getState() == BleCliqConnectionState.CONNECTED) {
                        CliqIdentity cliqIdentity = keys.get(0).getDevice().getCliqIdentity();
                        checkCliqIdentity(CliqKeysListActivity.this, cliqIdentity.getGr() + "." + cliqIdentity.getUid());
                    }

                    if (keys.get(0) != null && keys.get(0).isInOadMode()) {
                        cliqKeysAdapter.updateBluetoothFirmware(0);
                    }
                }
            }
        });
    }

    /**
     * The first call creates and shows the dialog at 0 and ignores the passed value; only later
     * calls move the bar, for example calls with 10 then 40 show 0 then 40. Returns early while
     * the activity is finishing so no dialog is attached to a closing window.
     */
    public void showBluetoothFirmwareUpdateProgress(int progress) {
        if(isFinishing())
            return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.str_updating_bluetooth_firmware));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(0);
            progressDialog.show();
        } else {
            progressDialog.setProgress(progress);
        }
    }

   /**
    * Called when the success overlay is dismissed, by timeout or by touch, so the list reflects
    * the new state.
    */
   private void updateUI() {
        populatedDevices();
   }

    /**
     * Lists every remembered key whatever its state. Here any row action and any row tap unpair
     * the key at once without a confirmation, removing it from the in-memory list instead of
     * reloading from the manager.
     */
    private void populatedDisconnectedDevices() {
        runOnUiThread(() -> {
            keys = cliqBleLockManagement.geRememberedDevices();
            if (keys != null && keys.size() > 0) {
                showKeysList();
                cliqKeysAdapter = new DeviceListAdapter(CliqKeysListActivity.this, keys, (position, action) -> {
                    BleCliqKeyConnection connection = keys.get(position);
                    LocalDb.deleteCliqKeyMacAddress(connection.getMacAddress().toString());
                    connection.disconnect();
                    keys.remove(position);
                    cliqKeysAdapter = new DeviceListAdapter(CliqKeysListActivity.this, keys, null);
                    devicesList.setAdapter(cliqKeysAdapter);
                    if (keys == null || keys.size() <= 0)
                        showNOKeysLable();
                });
                devicesList.setAdapter(cliqKeysAdapter);
                cliqKeysAdapter.notifyDataSetChanged();
                showAddNewKeyButton();
                devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id)
                    {
                        BleCliqKeyConnection connection = keys.get(position);
                        LocalDb.deleteCliqKeyMacAddress(connection.getMacAddress().toString());
                        connection.disconnect();
                        keys.remove(position);

                        cliqKeysAdapter = new DeviceListAdapter(CliqKeysListActivity.this, keys, null);
                        devicesList.setAdapter(cliqKeysAdapter);
                        if (keys == null || keys.size() <= 0)
                            showNOKeysLable();
                    }
                });
            } else {
                // With no remembered keys, showNOKeysLable takes its empty-label branch.
                showNOKeysLable();
            }
        });
    }

    /**
     * Filters the remembered list down to connected keys and returns it, also storing it in keys.
     * Each disconnected key gets a background connect attempt: success rebuilds the list through
     * populatedDevices, failure shows the fallback only if no remembered key is connected.
     */
    private List<BleCliqKeyConnection> getConnectedDevices() {
        keys = cliqBleLockManagement.geRememberedDevices();
        if (keys != null) {
            boolean foundDisconnectedDevice = false;
            for (int i = 0; i < keys.size(); i++) {
                if (keys.get(i).getState() != BleCliqConnectionState.CONNECTED) {
                    LoggerImpl.getInstance().i(TAG,"Key seems disconnected so ignoring it for now but attempting to connect to it in the background");
                    CliqBLELockManagement.getInstance(this).connectDevice(keys.get(i), false, new ConnectedDeviceCallback(){
                        @Override
                        public void onSuccess(BleCliqKeyConnection connection) {
                            populatedDevices();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            LoggerImpl.getInstance().w(TAG,"Failure 2 connecting to a disconnected device. Not doing anything. User need to go through the pairing process " + errorMessage);
                            if(getConnectedAndPairedNumberOfDevices() <=0)
                                showNOKeysLable();
                        }
                    });
                    // Removing shifts later keys down one index, so the index is stepped back; for
                    // [A connected, B, C], removing B at 1 moves C to 1 and the loop checks index
                    // 1 again.
                    keys.remove(i);
                    // stay on this index, the next key has moved into it
                    i--;
                    foundDisconnectedDevice = true;
                }
            }

            // All keys removed with at least one reconnect started shows the waiting text; a list
            // that was empty from the start goes to showNOKeysLable. A null list shows nothing and
            // is returned as null.
            if ((keys.size() <= 0) && foundDisconnectedDevice) {
                showWaitingMessage();
            } else if (keys.size() <= 0) {
                showNOKeysLable();
            }
        }
        return keys;
    }

    /**
     * Counts remembered keys whose state is CONNECTED, reading the manager afresh rather than the
     * possibly filtered keys field.
     */
    private int getConnectedAndPairedNumberOfDevices() {
        int paired = 0;
        List<BleCliqKeyConnection> rememberedDevices = cliqBleLockManagement.geRememberedDevices();
        for (int i = 0; i < rememberedDevices.size(); i++) {
            if (rememberedDevices.get(i).getState() == BleCliqConnectionState.CONNECTED)
                paired = paired + 1;
        }
        return paired;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Marks the window secure while paused so its content is hidden from the recent apps view;
        // onResume clears it again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void showKeysList() {
        NoKeysFoundlbl_tv.setVisibility(View.GONE);
        scroll_view.setVisibility(View.VISIBLE);
        devicesList.setVisibility(View.VISIBLE);
    }

    /**
     * The add button is hidden too, since a reconnect is still pending and its callback decides
     * which view follows.
     */
    private void showWaitingMessage() {
        scroll_view.setVisibility(View.GONE);
        devicesList.setVisibility(View.GONE);
        NoKeysFoundlbl_tv.setVisibility(View.VISIBLE);
        NoKeysFoundlbl_tv.setText(getResources().getString(R.string.str_trying_to_connect));
        addnewkey_btn.setVisibility(View.GONE);
    }
    /**
     * Despite the name, shows the disconnected-key list whenever the manager still remembers any
     * key, and the empty label only when it remembers none. It can be called from BLE callbacks,
     * hence the UI thread hop in the empty branch.
     */
    private void showNOKeysLable() {

        if(cliqBleLockManagement.geRememberedDevices().size() > 0) {
            populatedDisconnectedDevices();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scroll_view.setVisibility(View.GONE);
                    devicesList.setVisibility(View.GONE);
                    NoKeysFoundlbl_tv.setVisibility(View.VISIBLE);
                    NoKeysFoundlbl_tv.setText(getResources().getString(R.string.str_no_keys_found));
                    showAddNewKeyButton();
                }
            });
        }
    }

    /**
     * The add button is enabled only when no remembered key is connected, so a new key can be
     * paired only while none is connected. The back arrow listener is reattached on every call.
     */
    public void showAddNewKeyButton(){
        keys_heading_tv.setText(getResources().getString(R.string.str_paired_key));
        addnewkey_btn.setVisibility(View.VISIBLE);
        addnewkey_btn.setText(getResources().getString(R.string.str_add_new_key).toUpperCase());

        if(getConnectedAndPairedNumberOfDevices() > 0){
            addnewkey_btn.setEnabled(false);
            addnewkey_btn.setBackgroundColor(getColor(R.color.darkgray));
            addnewkey_btn.setBackground(getDrawable(R.drawable.roundshapebtn_gray_button));
        }
        else {
            addnewkey_btn.setEnabled(true);
            if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
                addnewkey_btn.setBackground(getDrawable(R.drawable.roundshapebtn_dark_theme));
            }
            else{
                addnewkey_btn.setBackground(getDrawable(R.drawable.roundshapebtn));
            }

            addnewkey_btn.setOnClickListener(new VibrationClickListener(this, view -> {
                    AnalyticsHelper.logButtonClickEvent(addnewkey_btn.getText().toString(),"Cliq List View");
                    Intent intent = new Intent(CliqKeysListActivity.this, PairingInstructionsActivity.class);
                    // Request code 12 is matched in onActivityResult to read the pairing result.
                    startActivityForResult(intent, 12);
            }));
        }

        backarrow_iv.setOnClickListener(new VibrationClickListener(this, view -> {
                AnalyticsHelper.logButtonClickEvent("Back Arrow","Cliq List View");
                // A callback still pending in the shared manager is failed with a cancel message
                // before leaving, so its caller does not keep waiting.
                if(CliqBLELockManagement.getInstance(CliqKeysListActivity.this).callback != null)
                    CliqBLELockManagement.getInstance(CliqKeysListActivity.this).callback.onError("User cancelled operation");
                onBackPressed();
        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device PIN asked by assignKey's authentication (request code 3321) returns here.
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
        // Request code 12 is the pairing screen started by the add button.
        if (requestCode == 12) {
            if(data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // finishParentActivity closes this screen, but newDeviceAdded is still handled
                    // below in the same call.
                    if (bundle.getBoolean("finishParentActivity")) {
                        finish();
                    }

                    if(bundle.getBoolean("newDeviceAdded")) {
                        // Pairing a new key resets the stored remote URL to the default. A
                        // successful assignKey later keeps the server's URL in CliqLock and LocalDb.
                        LocalDb.saveCliqRemoteUrl(CliqBLELockManagement.DEFAULT_REMOTE_URL);
                        LoggerImpl.getInstance().i(TAG, "New cliq key added");
                        // Dismissing this success overlay, by timeout or touch, runs updateUI so
                        // the new key appears.
                        showOverlayDialog(getResources().getString(R.string.success_title), getResources().getString(R.string.success_new_cliq_key_added));
                    }
                }
            }
        }
    }

    /**
     * Only hides the overlay layout; window touch flags are left as they are.
     */
    public void hideOverlayDialog() {
        LoggerImpl.getInstance().i(TAG,"hideLoadingProgress called 2");
        overlay_msg_layout1.setVisibility(View.GONE);
    }

    /**
     * Picks the overlay mode by comparing the title with the loading, success and error strings. A
     * title matching none of them leaves the overlay in its previous mode with only the message
     * text replaced.
     */
    public void showOverlayDialog(String dialogTitle, String dialogMessage) {
        Log.d("hideLoadingProgress", "called 1.1");
        overlay_msg_layout1.setVisibility(View.VISIBLE);
        if (dialogTitle.equals(getResources().getString(R.string.loading_title))) {
            overlay_pbar1.setVisibility(View.VISIBLE);
            overlay_imageView1.setVisibility(View.GONE);
            overlay_imageView2.setVisibility(View.GONE);
            //Block touches while loading
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else if (dialogTitle.equals(getResources().getString(R.string.success_title))) {
            overlay_pbar1.setVisibility(View.GONE);
            overlay_imageView1.setVisibility(View.VISIBLE);
            overlay_imageView1.setImageResource(R.drawable.ic_baseline_check_24);
            overlay_imageView2.setVisibility(View.GONE);

            // Touches are allowed again so the user can tap the success overlay to dismiss it
            // early.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            //delay message for 4 seconds
            handler.postDelayed(() -> {
                    overlay_msg_layout1.setVisibility(View.GONE);
                    updateUI();
            }, 4000);

            //hide overlay as soon as a user touches it
            overlay_msg_layout1.setOnTouchListener((v, event) -> {
                    // Drops the pending 4000 ms hide so updateUI runs once, not again when the
                    // timer fires.
                    handler.removeCallbacksAndMessages(null);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    overlay_msg_layout1.setVisibility(View.GONE);
                    updateUI();
                    // Returning false leaves the touch unconsumed.
                    return false;
            });
        } else if (dialogTitle.equals(getResources().getString(R.string.error_title))) {
            Log.d("WorkOrderViewHolder", "Marking isMessageDialogShown as true");
            // Errors are shown in a separate dialog instead, so the overlay is hidden; its text is
            // still set below.
            overlay_msg_layout1.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Utility.showErrorDialog(dialogMessage, this);
        }

        overlay_msg_tv1.setText(dialogMessage);
    }

    /**
     * Initialises iCryptoCore with the client id and secret stored in LocalDb; both outcomes only
     * log the elapsed time, and a failure is not retried here.
     */
    private void initSDK() {
        Long startTime = System.currentTimeMillis();
        iCryptoCore.init(LocalDb.getSharedFidoSdkClientId(),
            LocalDb.getSharedFidoSdkClientSecret(),
            this,
            "example-rp", "rp.example", "/oxauth/restv1/fido2", new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    LoggerImpl.getInstance().w(TAG, "Call: initSDK: " + (System.currentTimeMillis() - startTime));

                    CliqKeysListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoggerImpl.getInstance().w("TAG", "Init success with response as " + jsonObject.toString());
                        }
                    });
                }

                @Override
                public void onFailure(iCryptoError iCryptoError) {
                CliqKeysListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoggerImpl.getInstance().w(TAG, "Call: initSDK: " + (System.currentTimeMillis() - startTime));

                        LoggerImpl.getInstance().w(TAG, "Error: " + iCryptoError.getDescription());
                    }
                });
                }
            });
    }


    /**
     * Runs doAuthN with event assign-cliq-key and the key's marking. On a reply, the remote URL is
     * stored whatever the status; an ok status leads to a connectivity check with a 3000 timeout
     * and then to writing the key through updateKey, while any other status shows the assign
     * failure.
     */
    public void assignKey(AppCompatActivity activity, String marking, BleCliqKeyConnection device){
        Map<String, Object> userInputParams = new Hashtable<>();
        userInputParams.put("eventName", "assign-cliq-key");
        userInputParams.put("marking", marking);

        doAuthN(LocalDb.getUid(), userInputParams, activity.getResources().getString(R.string.assigning_the_cliq_key), false, false, new SuccessCallback() {
            @Override
            public void success(JSONObject jsonValue) {
                // A reply without a status counts as ok, and a reply without cliqRemoteUrl stores
                // DEFAULT_REMOTE_URL.
                String status = jsonValue.optString("status", "ok");
                CliqLock.cliqRemoteUrl = jsonValue.optString("cliqRemoteUrl", CliqBLELockManagement.DEFAULT_REMOTE_URL);
                LocalDb.saveCliqRemoteUrl(CliqLock.cliqRemoteUrl);

                if(status.equalsIgnoreCase("ok")) {
                    runOnUiThread(() -> iCryptoCore.isConnectionAvailable(CliqKeysListActivity.this, 3000, new iCryptoCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            //update the cliq key
                            if (device.getState().toString().equalsIgnoreCase("connected")) {
                                // Success clears the failure, update-pending and PIN-change flags
                                // and marks the key verified. Failure sets the update-failed flag,
                                // which makes checkCliqIdentity treat the key as unverified even
                                // when the server says it is verified.
                                CliqBLELockManagement.getInstance().updateKey(device, new BLEOperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        LoggerImpl.getInstance().d(TAG, "Update key success");
                                        LocalDb.setCliqKeyUpdateFailed(false);
                                        LocalDb.markTheKeyUpdationFalse();
                                        LocalDb.saveCliqKeyPinChangeDone(false);
                                        LocalDb.setCliqKeyVerifiedSuccessfully(true);
                                        LocalDb.setNotificationAssignKeyRequired(false);
                                        showOverlayDialog(getResources().getString(R.string.success_title), getResources().getString(R.string.assigned_key_successfully));
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        LocalDb.setCliqKeyVerifiedSuccessfully(false);
                                        LocalDb.setCliqKeyUpdateFailed(true);
                                        LoggerImpl.getInstance().e(TAG, "Update key failure " + errorMessage);
                                        showOverlayDialog(getResources().getString(R.string.error_title), errorMessage);
                                    }
                                });
                            } else {
                                LocalDb.setCliqKeyVerifiedSuccessfully(false);
                                LocalDb.setCliqKeyUpdateFailed(true);
                                showOverlayDialog(getResources().getString(R.string.error_title), getResources().getString(R.string.error_cliq_key_not_connected));
                            }
                        }

                        @Override
                        public void onFailure(iCryptoError iCryptoError) {
                            LocalDb.setCliqKeyUpdateFailed(true);
                            LocalDb.setCliqKeyVerifiedSuccessfully(false);
                            showOverlayDialog(getResources().getString(R.string.error_title), getResources().getString(R.string.no_internet));
                        }
                    }));
                }else{
                    runOnUiThread(() -> {
                        LocalDb.setCliqKeyVerifiedSuccessfully(false);
                        LoggerImpl.getInstance().w(TAG, getResources().getString(R.string.assigned_key_failed));
                        showOverlayDialog(getResources().getString(R.string.error_title), getResources().getString(R.string.assigned_key_failed));
                    });
                }

                // Runs on every reply, whatever the status, so the adapter redraws after the
                // LocalDb flags change.
                runOnUiThread(() -> {
                    if(cliqKeysAdapter != null)
                        cliqKeysAdapter.notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * Asks the server whether the key's marking belongs to the user, calling authenticate
     * directly, so there is no biometrics check and no loading overlay. Status ok with verified
     * true and no earlier update failure marks the key verified; any other reply marks it
     * unverified and flags assignment as required.
     */
    public void checkCliqIdentity(AppCompatActivity activity, String marking) {
        Map<String, Object> userInputParams = new Hashtable<>();
        userInputParams.put("eventName", "verify-cliq-user");
        userInputParams.put("marking", marking);

        iCryptoCore.authenticate(LocalDb.getUid(), userInputParams, false, false, true, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoggerImpl.getInstance().i("Login ", "onSuccess User logged in successfully ");
                        String status = jsonObject.optString("status", "ok");
                        boolean verified = jsonObject.optBoolean("verified", false);
                        if (status.equalsIgnoreCase("ok")) {
                            // A reply without cliqRemoteUrl keeps the URL already stored.
                            LocalDb.saveCliqRemoteUrl(jsonObject.optString("cliqRemoteUrl", LocalDb.getCliqRemoteUrl()));
                            if (verified && !LocalDb.getCliqKeyUpdateFailed()) {
                                LocalDb.setCliqKeyVerifiedSuccessfully(true);
                                LocalDb.setNotificationAssignKeyRequired(false);
                            }
                            else {
                                LocalDb.setNotificationAssignKeyRequired(true);
                                LocalDb.setCliqKeyVerifiedSuccessfully(false);
                            }
                        } else {
                            LocalDb.setNotificationAssignKeyRequired(true);
                            LocalDb.setCliqKeyVerifiedSuccessfully(false);
                        }
                        if(cliqKeysAdapter != null)
                            cliqKeysAdapter.notifyDataSetChanged();
                        return;
                    }
                });
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                CliqKeysListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoggerImpl.getInstance().w(TAG, "Error while verifying the cliq-user " + iCryptoError.getDescription());
                        // A transport failure only clears the verified flag; the assign-required
                        // flag keeps its previous value.
                        LocalDb.setCliqKeyVerifiedSuccessfully(false);
                        if(cliqKeysAdapter != null)
                            cliqKeysAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, true);
    }

    /**
     * Stops with an error overlay when the device cannot authenticate; otherwise shows the loading
     * overlay and calls authenticate. Only an ok status, or an error status for global-stand-down,
     * reaches the callback, on the UI thread; the loading overlay is left for the callback to
     * replace.
     */
    protected void doAuthN(String userId, Map<String, Object> userInputParams, String loadingMessage, boolean silentLogin, boolean forceLogin, SuccessCallback callback) {
        LoggerImpl.getInstance().i(TAG, "Attempting an authn for user");
        if(!iCryptoCore.canAuthenticate(this)){
            showOverlayDialog(getResources ().getString(R.string.error_title), getResources ().getString(R.string.no_biometrics_registered));
        } else {
            showOverlayDialog("Loading", loadingMessage.toUpperCase());
            iCryptoCore.authenticate(userId, userInputParams, false, silentLogin, forceLogin, Utility.getIncludedHosts(), null, new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    runOnUiThread(() -> {
                        LoggerImpl.getInstance().i("Login ", "onSuccess User logged in successfully ");
                        String status = jsonObject.optString("status", "ok");
                        if (status.equalsIgnoreCase("ok")) {
                            callback.success(jsonObject);
                        } else {
                            // a failed global stand down is still passed on to the caller
                            if (userInputParams.get("eventName").equals("global-stand-down") && status.equalsIgnoreCase("error")) {
                                callback.success(jsonObject);
                            } else {
                                // Any other status shows the server's errorMessage, or a generic
                                // text when it is absent, and the callback is not called.
                                String errorMessage = jsonObject.optString("errorMessage", "Unknown error. Please try again!");
                                LoggerImpl.getInstance().w(TAG,"status is not ok. Error reported as  = " + errorMessage);
                                showOverlayDialog(getResources().getString(R.string.error_title), errorMessage);
                            }
                        }
                    });
                }
                @Override
                public void onFailure(iCryptoError iCryptoError) {
                    System.out.println("User authentication failure " + iCryptoError);
                    // Failures skip the callback entirely and are turned into user messages by
                    // handleAuthenticationError.
                    handleAuthenticationError(iCryptoError, userInputParams);
                }
            }, true);
        }
    }

    /**
     * Hides the loading overlay first, then maps each error: missing biometrics, cancel, unknown
     * and scan failure get their own messages; biometric change or store write errors are reported
     * and reset the client; a store read error resets it with a re-enrolment message; anything
     * else shows the error's description.
     */
    private void handleAuthenticationError(iCryptoError error, Map<String, Object> userInputParams) {
    runOnUiThread(()->{
        LoggerImpl.getInstance().w(TAG,"Error while performing the authn with reason " + error.toString());
        hideOverlayDialog();
        if(error == iCryptoError.noBiometricsRegistered || error == iCryptoError.noBiometricsHardwareError) {
            showOverlayDialog(getResources().getString(R.string.error_title), getResources().getString(R.string.no_biometrics_registered));
        } else if(error == iCryptoError.biometricsChange || error == iCryptoError.storeWriteError) {
            LoggerImpl.getInstance().w(TAG,"Error - Biometrics changed");
            Utility.reportBiometricChangeEvent();
            Utility.resetClient(this, getResources().getString(R.string.authentication_error_msg1));
        } else if(error == iCryptoError.userCancelledOperation) {
            showOverlayDialog(getResources().getString(R.string.error_title), getResources().getString(R.string.user_cancelled_reg_msg1));
        } else if(error == iCryptoError.unknownError) {
            showOverlayDialog(getResources().getString(R.string.error_title), getResources().getString(R.string.unknownError_msg1));
        } else if (error == iCryptoError.biometricScanFailed) {
            showOverlayDialog(getResources().getString(R.string.error_title), getResources().getString(R.string.biometrics_scan_failed_error_msg));
        } else if (error == iCryptoError.storeReadError) {
            Utility.resetClient(this, getResources().getString(R.string.user_reenrolled_on_other_device));
        }
        else {
            showOverlayDialog(getResources().getString(R.string.error_title), error.getDescription());
        }
    });
    }

    /**
     * Back from this screen always opens HomeActivity and finishes this one with a slide
     * animation, whatever the back stack holds.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(CliqKeysListActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }


}

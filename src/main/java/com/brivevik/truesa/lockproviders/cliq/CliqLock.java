/*
 * Drives one lock of type "cliq" through the enable-access, request-access and stand-down steps of
 * a work order. Each step first checks device and app preconditions, then calls the inherited
 * doAuthN with an event map, and on success updates LocalDb, the action buttons and the loading
 * dialog. For non-shared sites, request access goes through the singleton CliqBLELockManagement:
 * it finds a remembered key, connects it if needed, checks connectivity with iCryptoCore, then
 * runs key update and PIN change plus activation before reporting the operation with lockOperated.
 * Shared sites skip the key work and hand control back through Utility.openSamsApplication after
 * short delays on the main looper. The PIN codes and remote URL are static, so every instance
 * shares them.
 */
package com.brivevik.truesa.lockproviders.cliq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.core.model.PinCode;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.lockproviders.BLEOperationCallback;
import com.brivevik.truesa.lockproviders.Lock;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.managers.SiteConditionReportingManager;
import com.brivevik.truesa.model.ReportIssue;
import com.brivevik.truesa.ui.BrivevikApplication;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueDataHolder;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueStep1Activity;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class CliqLock extends Lock {
    final String TAG = "CliqLock";
    /**
     * Identifier of this lock, set once by the constructor and sent as "lockId" in every request
     * map and in every LocalDb status update and lockOperated call.
     */
    String lockId;


    /**
     * Operation names passed to cliqOperationError as the "eventName" of the analytics bundle, so
     * each failure can be told apart by the step that failed: connect, key lookup, key update, or
     * PIN change plus activation.
     */
    final static String EVENT_CONNECT_DEV = "CliqConnect";
    final static String EVENT_GETCLIQ_KEY = "CliqGetKey";
    final static String EVENT_UPDATE_KEY = "CliqUpdateKey";
    final static String EVENT_CHANGE_PIN_AND_ACTIVATE = "CliqChangePINAndAct";



    /**
     * Message codes that mHandler switches on through msg.what; the first two show an error dialog
     * and the third only logs.
     */
    final static int ON_WRONG_PIN = 1;
    final static int ON_ACTIVATION_FAILURE = 2;
    final static int ON_ACTIVATION_SUCCESS = 3;



    /**
     * Static, so every CliqLock instance shares these. proceedWithFidoAndKeyUpdattion sets them
     * only when the network is available, and both changeDefaultPINAndActivate calls read them. A
     * request that runs without network therefore activates with whatever PINs the last
     * network-backed request stored.
     */
    static PinCode defaultInitialPin, newPin;
    /**
     * Remote URL taken from the authentication response; it is written to LocalDb only after a
     * successful key update.
     */
    static String cliqRemoteUrl;
    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread whatever thread
     * posts the message. That lets it read activity resources and show dialogs directly.
     */
    Handler mHandler= new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );
            if(msg.what == ON_WRONG_PIN) {
                LoggerImpl.getInstance().w(TAG,"Wrong Pin error detection during activation request");
                // Wrong PIN shows the "stood down" error text; activation failure below shows the
                // open-error text. Both use the error title.
                showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_cliq_lock_stood_down));
            }
            else if(msg.what == ON_ACTIVATION_FAILURE){
                LoggerImpl.getInstance().w(TAG,"Activation Failure during activation request");
                showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_cliq_lock_open_error));

            }
            else if(msg.what == ON_ACTIVATION_SUCCESS){
                LoggerImpl.getInstance().i(TAG,"Activation success during activation request");
            }
        }
    };

    /**
     * Passes the name to the Lock base class and keeps the id locally for request maps and status
     * updates.
     */
    public CliqLock(String lockName, String id) {
        super(lockName);
        lockId = id;
    }

    @Override
    public void setContext(Activity act) {
        super.setContext(act);
    }

    /**
     * Checks run in a fixed order and each one stops the flow. A network call already in flight
     * returns silently, and an activity already in progress returns with only a log. Location off
     * and a required key assignment each show an error dialog. Bluetooth is not checked here,
     * since enabling access does no key work.
     */
    @Override
    public void enableAccess() {
        LoggerImpl.getInstance().i(TAG,"Inside enableAccess");
        AnalyticsHelper.logButtonClickEvent("Enable Access", "CliqLock");
        if(HomeActivity.networkActivityInProgress){
            return;
        }
        if(isActivityInProgress()){
            LoggerImpl.getInstance().w(TAG,"Activity already in progress so not going for the new one");
            return;
        }
        if(!Utility.isLocationEnabled(activity)){
            LoggerImpl.getInstance().w(TAG,"Location setting is turned off so returning from enable access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }
        // The notification flag from LocalDb blocks enabling until a key has been assigned; the
        // user sees the assignment-required message instead.
        boolean isKeyAssignRequired = LocalDb.getNotificationAssignKeyRequired();
        if(isKeyAssignRequired){
            LoggerImpl.getInstance().w(TAG,"Key assignment required");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.cliq_key_assign_required));
            return;
        }
        proceedWithEnableAccess();
    }

    /**
     * Sends an "enable-access" event through doAuthN with both boolean flags false. On success it
     * marks the user eligible for crowd sourcing, stores the lock status "enabled" and refreshes
     * the buttons. It then either hands off to the other app (shared site) or shows the success
     * dialog.
     */
    private void proceedWithEnableAccess(){
        Map<String, String> request = new Hashtable<String, String>();
        request.put("eventName", "enable-access");
        request.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        request.put("lockType", "cliq");
        request.put("lockId", this.lockId);
        String msg;
        // Shared sites show the compliance-reporting text while the call runs; other sites show
        // the enabling-access text.
        if (isSharedSite)msg =activity.getResources().getString(R.string.compliance_reporting);
        else msg = activity.getResources().getString(R.string.enabling_access);
        doAuthN(LocalDb.getUid(), request, msg,false,false, response -> {
            LoggerImpl.getInstance().i(TAG,"Request: enabled-access");
            LoggerImpl.getInstance().i(TAG,"LockType: cliq");
            LocalDb.setUserEligibleForCrowdSourcing(true);
            LocalDb.updateLockStatus(workOrderData, "cliq", this.lockId, "enabled");
            refreshButtonStates("enabled", "cliq");
            LoggerImpl.getInstance().i(TAG,"CLIQ Access is enabled");
            // The team check-in decision is read once per success from LocalDb for this site; only
            // element 0 of the array is ever read.
            final boolean[] showTeamCheckIn = {LocalDb.shouldShowTeamCheckInForSite(workOrderData.getSiteAccessId())};
            if(isSharedSite){
                // For shared sites the flag is stored for later instead of being passed to a
                // dialog. After 2000 ms on the main looper the progress is hidden again and the
                // app is opened with "REFRESH_SARS".
                hideLoadingProgress();
                LocalDb.setShowTeamCheckInDialogue(showTeamCheckIn[0]);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingProgress();
                        Utility.openSamsApplication(activity,"REFRESH_SARS");
                    }
                }, 2000);
            }
            else showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.access_enabled), showTeamCheckIn[0]);
        });
    }

    /**
     * Precondition order: network call in flight, activity in progress, start time reached,
     * location on, Bluetooth on, and on API 31 or later the Bluetooth runtime permissions. Any
     * failure returns before a request is made. Shared sites then go straight to
     * proceedWithRequestAccess. Other sites need a remembered key and no pending key assignment
     * before the BLE flow starts.
     */
    @Override
    public void requestAccess() {
        AnalyticsHelper.logButtonClickEvent("Request Access", "CliqLock");
        LoggerImpl.getInstance().i(TAG,"Inside requestAccess");
        if(HomeActivity.networkActivityInProgress){
            LoggerImpl.getInstance().w(TAG,"Network activity is in progress, so returning from request access");
            return;
        }
        if(isActivityInProgress()){
            LoggerImpl.getInstance().w(TAG,"Activity already in progress so not going for the new one");
            return;
        }
        // The work order start time is stored in UTC and converted to local time before
        // comparison. If it has not yet passed, the lock must not be opened, so the user gets the
        // open-before-start message.
        boolean isPastSlot = Utility.isGivenDatePassed(Utility.convertUTCDateToLocal(workOrderData.getDetailedFields().getTruesaStartDateTime()));
        if(!isPastSlot){
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.open_lock_before_start));
            return;
        }
        if(!Utility.isLocationEnabled(activity)){
            LoggerImpl.getInstance().w(TAG,"Location setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }
       boolean isBLEOn = Utility.isBluetoothEnabled();
        if(!isBLEOn){
            LoggerImpl.getInstance().w(TAG,"Bluetooth setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_bluetooth_off));
            return;
        }

        // SDK 31 and up need the runtime Bluetooth permission set in
        // HomeActivity.BLUETOOTH_PERMISSIONS_S. Older versions skip this check.
        if(Build.VERSION.SDK_INT >= 31) {
            if (!EasyPermissions.hasPermissions(activity, HomeActivity.BLUETOOTH_PERMISSIONS_S)) {
                String text = activity.getResources().getString(R.string.error_bluetooth_permission_missing);
                showLoadingProgress(activity.getResources().getString(R.string.error_title), text);
                return;
            }
        }
        if(isSharedSite){
            proceedWithRequestAccess();
        }
        else {
            // Records this lock on the shared manager instance before the key lookup, so the
            // manager holds a reference to the lock that started the current flow.
            CliqBLELockManagement.getInstance(activity).lastCliqLock = this;
            List<BleCliqKeyConnection> connectedDevices = CliqBLELockManagement.getInstance(activity).geRememberedDevices();
            // A null or empty list of remembered keys both mean no key is paired, and the flow
            // stops with the key-not-connected error.
            if(connectedDevices == null || connectedDevices.size() <=0){
                LoggerImpl.getInstance().w(TAG,"No Cliq Key is Paired and connected so returning from request access");
                showLoadingProgress(activity.getResources().getString(R.string.error_title),activity.getResources().getString(R.string.error_cliq_key_not_connected));
                return;
            }
            boolean isKeyAssignRequired = LocalDb.getNotificationAssignKeyRequired();
            if(isKeyAssignRequired){
                LoggerImpl.getInstance().w(TAG,"Key assignment required");
                showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.cliq_key_assign_required));
                return;
            }
            // The loading dialog stays up through key lookup, connect, authentication and
            // activation; later success or error handlers replace or hide it.
            showLoadingProgress("Loading", activity.getResources().getString(R.string.granting_access));
            CliqBLELockManagement.getInstance(activity).getCliqKeyToAccess(new ConnectedDeviceCallback() {
                        @Override
                        public void onSuccess(BleCliqKeyConnection bleCliqKeyConnection) {
                            // An already-connected key goes straight to the connectivity check.
                            // Any other state first calls connectDevice and runs the same check on
                            // the key that callback returns.
                            if(bleCliqKeyConnection.getState() == BleCliqConnectionState.CONNECTED){
                                LoggerImpl.getInstance().i(TAG,"Key is already connected so doing the fido now");
                                // The two booleans passed on are always opposites. With network
                                // the call is (false, true), so pins are read from the response
                                // and key updation may run. Without network it is (true, false),
                                // and only activation with existing state is possible.
                                iCryptoCore.isConnectionAvailable(activity,11, new iCryptoCallback() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        LoggerImpl.getInstance().i(TAG,"Connection available, Proceeding with Fido key updatation");
                                        proceedWithFidoAndKeyUpdattion(bleCliqKeyConnection, false,true );
                                    }
                                    @Override
                                    public void onFailure(iCryptoError iCryptoError) {
                                        LoggerImpl.getInstance().w(TAG,"Connection not available");
                                        proceedWithFidoAndKeyUpdattion(bleCliqKeyConnection, true,false );
                                    }
                                });
                            }
                            else{
                                LoggerImpl.getInstance().i(TAG,"Key found but not connected so trying to connect first");
                                CliqBLELockManagement.getInstance(activity).connectDevice(bleCliqKeyConnection, false, new ConnectedDeviceCallback() {
                                    @Override
                                    public void onSuccess(BleCliqKeyConnection connectedKey) {
                                        LoggerImpl.getInstance().i(TAG,"Cliq key connected so checking the network connection now");
                                        iCryptoCore.isConnectionAvailable(activity,11, new iCryptoCallback() {
                                            @Override
                                            public void onSuccess(JSONObject jsonObject) {
                                                LoggerImpl.getInstance().i(TAG,"Connection available");
                                                proceedWithFidoAndKeyUpdattion(connectedKey, false,true );
                                            }
                                            @Override
                                            public void onFailure(iCryptoError iCryptoError) {
                                                LoggerImpl.getInstance().w(TAG,"Connection not available");
                                                proceedWithFidoAndKeyUpdattion(connectedKey, true,false );
                                            }
                                        });
                                    }
                                    @Override
                                    public void onError(String errorMessage) {
                                        LoggerImpl.getInstance().w(TAG,"Error connecting Cliq key connected so checking the network connection now");
                                        // Moves to the UI thread before touching the dialog. The
                                        // error is both shown and logged to analytics under the
                                        // connect-device event.
                                        activity.runOnUiThread(()->{
                                            LoggerImpl.getInstance().w(TAG,"Error connecting to Cliq with error message as " + errorMessage);
                                            showLoadingProgress(activity.getResources().getString(R.string.error_title),errorMessage);
                                            cliqOperationError(errorMessage, EVENT_CONNECT_DEV, workOrderData.getSiteAccessId());
                                        });
                                    }
                                });
                            }
                        }
                        @Override
                        public void onError(String errorMessage) {
                            LoggerImpl.getInstance().w(TAG,"Error connecting to Cliq with error message as " + errorMessage);
                            hideLoadingProgress();
                            showLoadingProgress(activity.getResources().getString(R.string.error_title),errorMessage);
                            cliqOperationError(errorMessage, EVENT_GETCLIQ_KEY, workOrderData.getSiteAccessId());
                        }
                    }
            );
        }
    }

    /**
     * Only reached from requestAccess when isSharedSite is true, so no key work happens here. It
     * sends "request-access" through doAuthN with the first flag true. On success it stores the
     * physical status "opened" and reports the operation with lockOperated.
     */
    private void proceedWithRequestAccess(){
        Map<String, String> request = new Hashtable<String, String>();
        request.put("eventName", "request-access");
        request.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        request.put("lockType", "cliq");
        request.put("lockName", "WorkOrderOptions.CLIQ");
        request.put("lockId", lockId);

        String msg;
        if (isSharedSite)msg =activity.getResources().getString(R.string.compliance_reporting);
        else msg = activity.getResources().getString(R.string.granting_access);
        doAuthN(LocalDb.getUid(), request, msg,true,false, response -> {
            // The whole success path runs on the UI thread because it refreshes buttons and shows
            // dialogs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoggerImpl.getInstance().i(TAG,"Access Granted");
                    LocalDb.updateLockPhysicalStatus(workOrderData, "cliq", "opened", lockId);
                    refreshButtonStates("opened", "cliq");
                    if(isSharedSite)showLoadingProgress("Loading", activity.getResources().getString(R.string.compliance_reporting));
                    else showLoadingProgress("Loading", activity.getResources().getString(R.string.granting_access));
                    // The true argument reports an open operation; proceedWithStandDownFidoCall
                    // passes false for the stand-down.
                    lockOperated(true, "cliq", workOrderData.getSiteAccessId(), LocalDb.getUid(), lockId, new iCryptoCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // Shared sites wait 500 ms on the main looper, start site condition
                            // reporting for this site, hide progress and open the other app.
                            // Otherwise the in-app site condition reporting starts.
                            if (isSharedSite) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SiteConditionReportingManager.startReporting(workOrderData.getSiteAccessId());
                                        hideLoadingProgress();
                                        Utility.openSamsApplication(activity, "REFRESH_SARS");
                                    }
                                }, 500);
                            } else {
                                initiateSiteConditionReportingNew();
                            }
                        }
                        @Override
                        public void onFailure(iCryptoError error) {
                            // A failed operation report shows a fixed error text; the lock status
                            // already saved as "opened" stays as it is.
                            showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");

                        }
                    });
                }
            });
        });
    }

    /**
     * Runs after a key is connected. The connection is the key to update and activate.
     * doFidoAndKeyUpdattion is forwarded to doAuthN as its first boolean. isNetworkAvilable
     * decides whether PINs and the remote URL are read from the response and whether key updation
     * can run. All work is posted to the UI thread.
     */
    private void proceedWithFidoAndKeyUpdattion(BleCliqKeyConnection connection, boolean doFidoAndKeyUpdattion, boolean isNetworkAvilable){
        LoggerImpl.getInstance().i(TAG,"Attempting the FIDO AuthN");
        activity.runOnUiThread(()->{
            Map<String, String> request = new Hashtable<String, String>();
            request.put("eventName", "request-access");
            request.put("siteAccessRequestId", workOrderData.getSiteAccessId());
            request.put("lockType", "cliq");
            request.put("lockName", "WorkOrderOptions.CLIQ");
            request.put("lockId", lockId);
            // On success the lock status is set to "opened" and CliqActivateLockService is started
            // before the PINs are checked. An error at the PIN check therefore leaves that status
            // and service in place.
            doAuthN(LocalDb.getUid(), request, activity.getResources().getString(R.string.granting_access),doFidoAndKeyUpdattion,false, response -> {
                showLoadingProgress("Loading", activity.getResources().getString(R.string.granting_access));
                LoggerImpl.getInstance().i(TAG,"Starting the background service");
                LoggerImpl.getInstance().i(TAG,"Request: request-access");
                LoggerImpl.getInstance().i(TAG,"LockType: cliq");
                LocalDb.updateLockStatus(workOrderData, "cliq", lockId, "opened");
                refreshButtonStates("opened", "cliq");
                Intent serviceIntent = new Intent(activity, CliqActivateLockService.class);
                activity.startService(serviceIntent);
                if(isNetworkAvilable){
                    // optString with an empty default turns a missing key into "", which the check
                    // below treats as missing.
                    String defaultPin = response.optString("initialPin","");
                    String newPin = response.optString("newPin","");
                    cliqRemoteUrl = response.optString("cliqRemoteUrl","");
                    LoggerImpl.getInstance().i(TAG,"Initial and new pins returned");
                    // If either PIN is empty, the error is shown and the method returns before any
                    // key update or activation.
                    if(defaultPin.equalsIgnoreCase("") || newPin.equalsIgnoreCase("")){
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_cliq_key_pin_missing));
                        return;
                    }
                    // The stored flag read here is the pin-change-done value despite the variable
                    // name. When it is true, a stored local PIN exists and it differs from the
                    // server's new PIN, the stored PIN becomes the current PIN. For example,
                    // stored "1234", server new "5678" and flag true give current 1234 and new
                    // 5678, and the flag is reset to false.
                    boolean isCliqKeyPinChangeRequired = LocalDb.getCliqKeyPinChangeDone();
                    String cliqLocalPIN = LocalDb.getCliqNewPIN();
                    // A stored PIN that differs from the server's new PIN means the server asked for a PIN rotation
                    if(isCliqKeyPinChangeRequired && cliqLocalPIN !=null && !cliqLocalPIN.equalsIgnoreCase(newPin)){
                        LoggerImpl.getInstance().i(TAG,"Looks like the PIN rotation is requested by server");
                        LocalDb.saveCliqKeyPinChangeDone(false);
                        int[] intArray = Utility.convertStringToIntArray(LocalDb.getCliqNewPIN());
                        int[] newPinArray = Utility.convertStringToIntArray(newPin);
                        defaultInitialPin = (new PinCode.Builder()).withDigits(intArray).build();
                        CliqLock.newPin = (new PinCode.Builder()).withDigits(newPinArray).build();
                    }
                    else {
                        // Otherwise the server's initialPin is the current PIN. For example,
                        // initialPin "1111" and newPin "2468" give current 1111 and new 2468. Both
                        // strings go through Utility.convertStringToIntArray before
                        // PinCode.Builder.
                        int[] intArray = Utility.convertStringToIntArray(defaultPin);
                        int[] newPinArray = Utility.convertStringToIntArray(newPin);
                        defaultInitialPin = (new PinCode.Builder()).withDigits(intArray).build();
                        CliqLock.newPin = (new PinCode.Builder()).withDigits(newPinArray).build();
                    }
                }

                // Key updation runs only with network and only once per work order, tracked by
                // getIsKeyUpdationDone. After a successful update, the PIN change and activation
                // follow in the same chain.
                if(isNetworkAvilable && !workOrderData.getIsKeyUpdationDone()){
                    LoggerImpl.getInstance().i(TAG,"Network available so trying to do the key updation first");
                    CliqBLELockManagement.getInstance(activity).updateKey(connection, new BLEOperationCallback() {
                        @Override
                        public void onSuccess() {
                            LoggerImpl.getInstance().i(TAG,"Update success");
                            // The remote URL and the key-updation-done flag are saved only after
                            // the update succeeds, so a failed update is retried on the next
                            // request.
                            LocalDb.saveCliqRemoteUrl(cliqRemoteUrl);
                            LocalDb.updateIsKeyUpdationDone(workOrderData, true);
                            // Activation uses the static PINs just built from this response.
                            // Success is handled on the UI thread below.
                            CliqBLELockManagement.getInstance(activity).changeDefaultPINAndActivate(connection, defaultInitialPin, newPin, 0, workOrderData.getSiteAccessId(), new BLEOperationCallback() {
                                @Override
                                public void onSuccess() {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoggerImpl.getInstance().i(TAG,"Access Granted");
                                            // Marks the key for deactivation for this site once
                                            // activation succeeds, then records the physical
                                            // status "opened".
                                            LocalDb.setCliqKeyDetactivateRequired(true,workOrderData.getSiteAccessId());
                                            LocalDb.updateLockPhysicalStatus(workOrderData, "cliq", "opened", lockId);
                                            refreshButtonStates("opened", "cliq");

                                            showLoadingProgress(activity.getResources().getString(R.string.loading_title), activity.getResources().getString(R.string.granting_access));
                                            lockOperated(true, "cliq", workOrderData.getSiteAccessId(), LocalDb.getUid(), lockId, new iCryptoCallback() {
                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    if (isSharedSite) {
                                                        Handler handler = new Handler(Looper.getMainLooper());
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                SiteConditionReportingManager.startReporting(workOrderData.getSiteAccessId());
                                                                hideLoadingProgress();
                                                                Utility.openSamsApplication(activity, "REFRESH_SARS");
                                                            }
                                                        }, 500);
                                                    } else {
                                                        hideLoadingProgress();
                                                        initiateSiteConditionReportingNew();
                                                    }
                                                }
                                                @Override
                                                public void onFailure(iCryptoError error) {
                                                    showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                                                }
                                            });                                        }
                                    });
                                }
                                @Override
                                public void onError(String errorMessage) {
                                    // Activation failure after a successful key update hides
                                    // progress, shows the message and logs it under the change-PIN
                                    // event. The key-updation-done flag saved earlier stays true.
                                    LoggerImpl.getInstance().w(TAG,"Error granting the access " + errorMessage);
                                    hideLoadingProgress();
                                    showLoadingProgress(activity.getResources().getString(R.string.error_title),errorMessage);
                                    cliqOperationError(errorMessage, EVENT_CHANGE_PIN_AND_ACTIVATE, workOrderData.getSiteAccessId());
                                }
                            });
                        }
                        @Override
                        public void onError(String errorMessage) {
                            // Key update failure is logged under the update-key event. The exact
                            // message "reconnect" (any case) is replaced by the key-disconnected
                            // text; any other message is shown as is.
                            LoggerImpl.getInstance().w(TAG,"Update key error " + errorMessage);
                            activity.runOnUiThread(()->{
                                hideLoadingProgress();
                                cliqOperationError(errorMessage, EVENT_UPDATE_KEY, workOrderData.getSiteAccessId());
                                if(errorMessage.equalsIgnoreCase("reconnect"))
                                    showLoadingProgress(activity.getResources().getString(R.string.error_title),activity.getResources().getString(R.string.error_cliq_key_disconnected));
                                else showLoadingProgress(activity.getResources().getString(R.string.error_title),errorMessage);
                            });
                        }
                    });
                }else{
                    // This branch covers "no network" or "key already updated". Without network
                    // and with no key update on record, activation cannot proceed, so the user is
                    // told a key update is needed.
                    if(!workOrderData.getIsKeyUpdationDone()){
                        showLoadingProgress(activity.getResources().getString(R.string.error_title),activity.getResources().getString(R.string.error_key_updation_required));
                        return;
                    }
                    LoggerImpl.getInstance().i(TAG,"No Network available or key updation is done so directly trying to do the key activation");
                    // Activates with the static PINs. With network they come from this response;
                    // without network they are the values left by an earlier network-backed
                    // request.
                    CliqBLELockManagement.getInstance(activity).changeDefaultPINAndActivate(connection, defaultInitialPin, newPin, 0, workOrderData.getSiteAccessId(), new BLEOperationCallback() {
                        @Override
                        public void onSuccess() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoggerImpl.getInstance().i(TAG,"Access Granted");
                                    LocalDb.setCliqKeyDetactivateRequired(true,workOrderData.getSiteAccessId());
                                    LocalDb.updateLockPhysicalStatus(workOrderData, "cliq", "opened", lockId);
                                    refreshButtonStates("opened", "cliq");
                                    showLoadingProgress(activity.getResources().getString(R.string.loading_title), activity.getResources().getString(R.string.granting_access));
                                    lockOperated(true, "cliq", workOrderData.getSiteAccessId(), LocalDb.getUid(), lockId, new iCryptoCallback() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            // The report result is handled on the UI thread again
                                            // before the shared-site delay or the in-app reporting
                                            // starts.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isSharedSite) {
                                                        Handler handler = new Handler(Looper.getMainLooper());
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                SiteConditionReportingManager.startReporting(workOrderData.getSiteAccessId());
                                                                hideLoadingProgress();
                                                                Utility.openSamsApplication(activity, "REFRESH_SARS");
                                                            }
                                                        }, 500);
                                                    } else {
                                                        hideLoadingProgress();
                                                        initiateSiteConditionReportingNew();
                                                    }                                                }
                                            });
                                        }
                                        @Override
                                        public void onFailure(iCryptoError error) {
                                            showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                                        }
                                    });
                                }
                            });
                        }
                        @Override
                        public void onError(String errorMessage) {
                            // Failure here is logged to analytics before the dialog changes, then
                            // shown as an error.
                            LoggerImpl.getInstance().w(TAG,"Error while granting the Access " + errorMessage);
                            cliqOperationError(errorMessage, EVENT_CHANGE_PIN_AND_ACTIVATE, workOrderData.getSiteAccessId());
                            hideLoadingProgress();
                            showLoadingProgress(activity.getResources().getString(R.string.error_title),errorMessage);
                        }
                    });
                }
            });
        });
    }

    /**
     * Sends a "stand-down" event through doAuthN with the first flag true. On success it sets both
     * the lock status and the physical status to "completed" and reports a close operation with
     * lockOperated(false, ...).
     */
    private void proceedWithStandDownFidoCall(){
        Map<String, String> request = new Hashtable<String, String>();
        request.put("eventName", "stand-down");
        request.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        request.put("lockType", "cliq");
        request.put("lockName", "WorkOrderOptions.CLIQ");
        request.put("lockId", lockId);
        String msgToShow;
        if (isSharedSite)msgToShow =activity.getResources().getString(R.string.compliance_reporting);
        else msgToShow = activity.getResources().getString(R.string.stand_down_in_process);
        doAuthN(LocalDb.getUid(), request, msgToShow, true,false, response -> {
            LoggerImpl.getInstance().i(TAG,"CLIQ stand down is completed");
            LocalDb.updateLockStatus(workOrderData, "cliq", lockId, "completed");
            LoggerImpl.getInstance().i(TAG,"Stand-down call is successful");
            LocalDb.updateLockPhysicalStatus(workOrderData, "cliq", "completed", lockId);
            refreshButtonStates("completed", "cliq");
            lockOperated(false, "cliq", workOrderData.getSiteAccessId(), LocalDb.getUid(), lockId, new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Shared sites wait 500 ms, hide progress and open the other app; other sites
                    // show the stand-down-completed message.
                    if(isSharedSite){
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingProgress();
                                Utility.openSamsApplication(activity, "REFRESH_SARS");
                            }
                        }, 500);
                    }
                    else {
                        showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.stand_down_completed));
                    }
                }

                @Override
                public void onFailure(iCryptoError error) {
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                }
            });
        });
    }
    /**
     * Stand-down checks only network activity, activity in progress and location, so neither
     * Bluetooth nor a key is needed. After the checks the authentication call is posted to the
     * main looper with a 1000 ms delay.
     */
    @Override
    public void standDown() {
        AnalyticsHelper.logButtonClickEvent("Stand Down", "CliqLock");
        LoggerImpl.getInstance().i(TAG,"Inside standDown");
        if(HomeActivity.networkActivityInProgress){
            LoggerImpl.getInstance().w(TAG,"Network activity is in progress, so returning from standDown call");
            return;
        }
        if(isActivityInProgress()){
            LoggerImpl.getInstance().w(TAG,"Activity already in progress so so returning from standDown call");
            return;
        }
        if(!Utility.isLocationEnabled(activity)){
            LoggerImpl.getInstance().w(TAG,"Location settings is turned off so returning from standDown");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                proceedWithStandDownFidoCall();
            }
        }, 1000);
    }

    /**
     * Builds an analytics bundle with the user id, user details, error text, operation name and
     * site access id, and logs it under "cliqOperationError". Any exception is caught and logged
     * as a warning, so a logging failure never reaches the key or access flow that called it.
     */
    public void cliqOperationError(String errorMessage, String currentOperation, String workOrderId) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("icryptoUid", LocalDb.getUid());
            bundle.putString("userName", LocalDb.getUserDetails());
            bundle.putString("error", errorMessage);
            bundle.putString("eventName", currentOperation);
            bundle.putString("refNo", workOrderId);
            BrivevikApplication.firebaseAnalytics.logEvent("cliqOperationError", bundle);
            LoggerImpl.getInstance().i(TAG,"Logging operations error " + bundle);
        } catch (Exception e) {
            LoggerImpl.getInstance().w(TAG,"Error logging firebase event " + e);
        }
    }


    /**
     * Every result is forwarded to the BLE manager first, whatever the request code. Only request
     * code 93 is handled further here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CliqBLELockManagement.getInstance(activity).onActivityResult(requestCode,resultCode,data);
        if (requestCode == 93) {
            // With RESULT_OK, site condition reporting for this site is completed only when the
            // result intent exists and carries the "success" extra set to true. A missing intent
            // or a false extra shows a failure toast, and any other result code shows a cancelled
            // toast.
            if (resultCode == Activity.RESULT_OK) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null && data.getBooleanExtra("success", false)) {
                                SiteConditionReportingManager.completeReporting(workOrderData.getSiteAccessId());
                            } else {
                                Toast.makeText(activity, "Failed to save data", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            } else {
                Toast.makeText(activity, "Operation cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a non-cancelable yes/no dialog. Yes fills the shared ReportIssue from
     * ReportIssueDataHolder with the user id, site id and remedy reference, and clears its answers
     * with an empty set. It then opens the first report step with a slide transition. No runs
     * requestAccess again with all its precondition checks.
     */
    public void showReportIssueDialogue(){
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
        .setTitle("Report issue")
                .setMessage(activity.getResources().getString(R.string.confirm_report_issue))
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.yes), (dialog, which) -> {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReportIssue reportIssue= ReportIssueDataHolder.getInstance().getReportIssue();
                            reportIssue.setUserId(LocalDb.getUid());
                            reportIssue.setSiteID(workOrderData.getSiteAccessId());
                            reportIssue.setRemedyRefNumber(workOrderData.getSynopsisFields().getRemedySarID());
                            reportIssue.setQuestionAnswers(new HashSet<>());
                            Intent intent = new Intent(activity, ReportIssueStep1Activity.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
                        }
                    });
                })
                .setNegativeButton(activity.getResources().getString(R.string.no), (dialog, which) -> {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestAccess();
                        }
                    });
                })
                .show();
        // Button colors and text sizes are set after show(), because AlertDialog only creates its
        // buttons and message view once the dialog is shown. Night mode gives white button text,
        // otherwise black.
        boolean nightMode = (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
        if(nightMode){
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.white));
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.white));
        }
        else {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.black));
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.black));
        }
        // The message view and both buttons get text size 16 so the dialog text matches in size.
        TextView alertTextView = alertDialog.findViewById(android.R.id.message);
        alertTextView.setTextSize(16);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
    }
}

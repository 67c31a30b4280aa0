/*
 * Runs the enable-access, request-access and stand-down flow for the one lock named by lockIdNew.
 * Each server step goes through doAuthN and is followed by status updates in LocalDb and a button
 * refresh. On shared sites no Bluetooth work is done; only lockOperated and the reporting bridge
 * run. Otherwise a stored otp for this lock feeds openLock or closeLock, which scan through a
 * TaulockManager. The device callbacks (deviceConnected, statusRead, sensorsRead) then feed two
 * one-second polls that decide success, failure or timeout. Per-attempt fields such as
 * lockFunction, token, uniqueLogs, the flags and the timeout handlers are reset by openLock and
 * closeLock and read by every later callback.
 */
package com.brivevik.truesa.lockproviders.taulock;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.lockproviders.Lock;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.managers.SiteConditionReportingManager;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class TauLockVams extends Lock implements
        TaulockManager.TaulockConnectionListener,
        Taulock.TaulockListener {
    final String TAG = "TauLock";
    /**
     * Holds "OPEN" or "STANDDOWN", set by openLock or closeLock. deviceConnected reads it to
     * choose unlock or lock, and both polls use it to pick their messages and log prefixes. It is
     * null until one of those two methods has run.
     */
    String lockFunction;
    /**
     * Pin of the otp in use for the current attempt. getMacID derives the MAC to scan for from it,
     * and deviceConnected hands it to the connected device through setPin.
     */
    private String token = "";
    /**
     * lockId comes from the chosen otp and is used for activity logs. It stays empty until openLock
     * or closeLock has run. lockIdNew is the title passed to the constructor and is what LocalDb,
     * otp matching and the server events use.
     */
    private String lockId = "", macID = "";
    /**
     * Replaced by a new manager on every attempt and by enableAccess, so logs, scans and listeners
     * always go to whichever instance was created last.
     */
    private TaulockManager taulockManager;
    /**
     * Messages already written to the activity log in the current attempt, compared after
     * upper-casing. openLock and closeLock each make a new set; it stays null before either has
     * run.
     */
    private Set<String> uniqueLogs;
    HashMap<String, Long> statusEvents;
    /**
     * Each holds the single 60-second connection timeout of an attempt. A new attempt and
     * proceedWithStandDown clear both, so an older timeout cannot fire into a later attempt.
     */
    Handler postDelayedHandlerCloseLock, postDelayedHandlerOpenLock;
    /**
     * Lets deviceDisconnected send the manager's logs only when no other path has already sent
     * them in this attempt. openLock and closeLock reset it to false.
     */
    private boolean logsSentForCurrentAttempt = false;
    /**
     * Set by deviceConnected. When the 60-second timeout fires, this flag decides whether the
     * device-not-found error is shown.
     */
    private boolean deviceConnected = false;

    // Polling mechanism for readStatus
    private Handler readStatusHandler;
    /**
     * Runnable of the status poll, kept so that cancelReadStatusTimer can remove its queued copy.
     */
    private Runnable readStatusRunnable;
    /**
     * Grows by 2 on each one-second tick, so the limit of 60 is reached on the 30th tick, about 30
     * seconds after polling starts.
     */
    private int readStatusElapsedTime = 0;

    // Polling mechanism for readSensors
    private Handler readSensorsHandler;
    /**
     * Runnable of the sensor poll, kept so that cancelReadSensorsTimer can remove its queued copy.
     */
    private Runnable readSensorsRunnable;
    /**
     * Counts the same way as readStatusElapsedTime and is checked against the same limit of 60 by
     * the sensor poll.
     */
    private int readSensorsElapsedTime = 0;

    /**
     * Last values from sensorsRead. A voltage above 49 is shown as a healthy battery; the current
     * is shown as received, with an A suffix.
     */
    int voltageReceived = 0, currentReceived = 0;
    /**
     * True means the door is open and, for the lock sensor, unlocked. Both start true, so before
     * any reading arrives the screens show Door Open and Door Unlocked.
     */
    boolean doorSensorReceived = true;
    boolean lockSensorReceived = true;
    /**
     * Set by sensorsRead and cleared just before each readSensors request, so the stand-down check
     * can tell a reading from this attempt from an older one.
     */
    private boolean sensorsReadForCurrentAttempt = false;
    /**
     * Latest status from statusRead. updateLockStatus clears it, so its first tick always takes
     * the default branch and asks the device for a status.
     */
    private String currentLockStatus = "";
    private String lockIdNew;

    /**
     * id goes to Lock; title becomes lockIdNew, the lock this instance serves in LocalDb and in
     * server events.
     */
    public TauLockVams(String id, String title) {
        super(id);
        lockIdNew = title;
    }

    /**
     * Runs its gates in this order: network busy, another activity running, location off. Only the
     * location gate shows a message to the user; the other two just log and return. When all gates
     * pass, the server call runs in proceedWithEnableAccess.
     */
    @Override
    public void enableAccess() {
        try {
            // The manager is built for whatever macID the last attempt left, and its logs are
            // cleared before any gate runs. That happens even when a gate later returns. If
            // construction throws, the method ends with only a logcat entry.
            taulockManager = new TaulockManager(this.activity, macID);
            taulockManager.clearTaulockLogs();
        } catch (Exception exception) {
            Log.e(TAG, "Couldn't start manager", exception);
            return;
        }
        LoggerImpl.getInstance().i(TAG, "Inside enableAccess");
        AnalyticsHelper.logButtonClickEvent("Enable Access","TauLock");
        if (HomeActivity.networkActivityInProgress) {
            LoggerImpl.getInstance().w(TAG, "Network Activity is in progress, returning from enable access");
            return;
        }
        if (isActivityInProgress()) {
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so returning from enable access");
            return;
        }
        if (!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from enable access");
            this.showLoadingProgress(activity.getResources().getString(R.string.error_title),
                    activity.getResources().getString(R.string.error_location_off));
            return;
        }
        proceedWithEnableAccess();
    }
    /**
     * Sends the enable-access event for lockIdNew. On a shared site the response is not read: the
     * lock is marked enabled, the check-in flag is stored, and after 2 seconds the progress is
     * hidden and the bridge opened with REFRESH_SARS. Otherwise the response must be non-null and
     * parse into a token bundle before anything is marked enabled.
     */
    private void proceedWithEnableAccess()
    {
        Map<String, Object> requestParameters = new Hashtable<>();
        requestParameters.put("eventName", "enable-access");
        requestParameters.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        requestParameters.put("lockType", "taulock");
        requestParameters.put("lockId", lockIdNew);
        String uid = LocalDb.getUid();
        this.doAuthN(uid, requestParameters, isSharedSite ? activity.getResources().getString(R.string.compliance_reporting) : activity.getResources().getString(R.string.enabling_access), false, false,jsonObject -> {
            if (isSharedSite)
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LocalDb.updateLockStatus(workOrderData, "taulock", lockIdNew, "enabled");
                        refreshButtonStates("enabled", "taulock");
                        LoggerImpl.getInstance().i(TAG, "Taulock Access is enabled");
                        // The per-site check-in value is stored on this shared path. On the other
                        // path the same value is passed to the success dialog instead.
                        boolean isExpandedValue = LocalDb.shouldShowTeamCheckInForSite(workOrderData.getSiteAccessId());
                        LocalDb.setShowTeamCheckInDialogue(isExpandedValue);
                        // Delay the execution of the next event
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This code will be executed after the delay
                                hideLoadingProgress();
                                // Open Reporting bridge
                                Utility.openSamsApplication(activity, "REFRESH_SARS");
                            }
                        }, 2000);
                    }
                });
            }
            else
            {
                if (jsonObject != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoggerImpl.getInstance().i(TAG, "Request: enabled-access");
                            LoggerImpl.getInstance().i(TAG, "LockType: taulock");
                            // The whole response body becomes the token bundle. If the result is
                            // null, nothing is saved and the lock is not marked enabled.
                            TauLockToken tauLockToken = serializeTauLockTokens(jsonObject);
                            if (tauLockToken == null) {
                                LoggerImpl.getInstance().i(TAG, "TauLock does not exist in the site!");
                                showLoadingProgress(activity.getResources().getString(R.string.error_title),
                                        activity.getResources().getString(R.string.error_no_taulock));
                            } else {
                                // Tokens are saved before the status change because requestAccess
                                // and standDown read the site's otps back from LocalDb rather than
                                // from any response.
                                LocalDb.updateTauLockTokens(workOrderData.getSiteAccessId(), tauLockToken);
                                LocalDb.updateLockStatus(workOrderData, "taulock", lockIdNew, "enabled");
                                refreshButtonStates("enabled", "taulock");
                                LoggerImpl.getInstance().i(TAG, "Taulock Access is enabled");
                                boolean isExpandedValue = LocalDb.shouldShowTeamCheckInForSite(workOrderData.getSiteAccessId());
                                showLoadingProgress(activity.getResources().getString(R.string.success_title),
                                        activity.getResources().getString(R.string.access_enabled),isExpandedValue);
                            }
                        }
                    });
                } else {
                    LoggerImpl.getInstance().w(TAG, "Error enabling the access.");
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.unknownError_msg1));
                }
            }
        });
    }
    /**
     * Prints the org.json object to a JSON string and lets Gson map it onto TauLockToken. Keys
     * with no matching field are ignored by Gson, and fields with no key keep their defaults.
     */
    private TauLockToken serializeTauLockTokens(JSONObject jsonObject)
    {
        Gson gson = new Gson();
        Type type = new TypeToken<TauLockToken>() {
        }.getType();
        TauLockToken tauLockToken = gson.fromJson(jsonObject.toString(), type);
        return tauLockToken;
    }

    /**
     * Its gates run in this order, and each one stops the request: network busy, activity running,
     * work order start time not yet passed, location off, Bluetooth off, and on Android 12 (API
     * 31) and later the Bluetooth runtime permissions missing. Only the first two return without
     * showing a message.
     */
    @Override
    public void requestAccess() {
        AnalyticsHelper.logButtonClickEvent("Request Access","TauLock");
        LoggerImpl.getInstance().i(TAG, "Inside requestAccess");
        if (HomeActivity.networkActivityInProgress) {
            LoggerImpl.getInstance().w(TAG, "Network activity is in progress, so returning from request access");
            return;
        }
        if (isActivityInProgress()) {
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so not going for the new one");
            return;
        }
        // Check if current dateEpoch has passed the startDateTime value for Lock
        String startDateTime = Utility.convertUTCDateToLocal(workOrderData.getDetailedFields().getTruesaStartDateTime());
        if (Utility.isGivenDatePassed(startDateTime) == false) {
            this.showLoadingProgress(activity.getResources().getString(R.string.error_title),
                    activity.getResources().getString(R.string.open_lock_before_start));
            return;
        }
        if (!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from request access");
            this.showLoadingProgress(activity.getResources().getString(R.string.error_title),
                    activity.getResources().getString(R.string.error_location_off));
            return;
        }
        if (!Utility.isBluetoothEnabled()) {
            LoggerImpl.getInstance().w(TAG, "Bluetooth setting is turned off so returning from request access");
            this.showLoadingProgress(activity.getResources().getString(R.string.error_title),
                    activity.getResources().getString(R.string.error_bluetooth_off));
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (!EasyPermissions.hasPermissions(activity, HomeActivity.BLUETOOTH_PERMISSIONS_S)) {
                this.showLoadingProgress(activity.getResources().getString(R.string.error_title),
                        activity.getResources().getString(R.string.error_bluetooth_permission_missing));
                return;
            }
        }
        // The token bundle is read before the network call, so the otps used below are the ones
        // saved by an earlier enable-access, not anything in this response.
        TauLockTokensData tauLockTokensData = LocalDb.getTauLockTokensData(workOrderData.getSiteAccessId());
        Map<String, Object> requestParameters = new Hashtable<>();
        requestParameters.put("eventName", "request-access");
        requestParameters.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        requestParameters.put("lockType", "taulock");
        requestParameters.put("lockId", lockIdNew);
        requestParameters.put("lockName", "WorkOrderOptions.TAULOCK");
        String uid = LocalDb.getUid();
        doAuthN(uid, requestParameters, isSharedSite ? activity.getResources().getString(R.string.compliance_reporting) : activity.getResources().getString(R.string.granting_access), true, false, jsonObject -> {
            LoggerImpl.getInstance().i(TAG, "Request: request-access");
            LoggerImpl.getInstance().i(TAG, "LockType: taulock");
            // The logical status becomes opened as soon as the server answers, on both paths and
            // before any lock has moved. The physical status is set later: by the shared path just
            // below, or by updateLockSensors after a Bluetooth open.
            LocalDb.updateLockStatus(workOrderData, "taulock", lockIdNew, "opened");
            refreshButtonStates("opened", "taulock");
            if (isSharedSite)
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The physical status is set to opened before lockOperated reports it, so
                        // it stays opened even if that report fails.
                        LocalDb.updateLockPhysicalStatus(workOrderData, "taulock", "opened", lockIdNew);
                        refreshButtonStates("opened", "taulock");
                        // Reports the open to the server. Only on success does condition reporting
                        // start and, 500 ms later, the reporting bridge open. On failure an error
                        // is shown and both statuses stay opened.
                        lockOperated(true, "taulock", workOrderData.getSiteAccessId(), LocalDb.getUid(),lockIdNew, new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // Delay the execution of the next event
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This code will be executed after the delay
                                        SiteConditionReportingManager.startReporting(workOrderData.getSiteAccessId());
                                        hideLoadingProgress();
                                        // Open Reporting bridge
                                        Utility.openSamsApplication(activity, "REFRESH_SARS");
                                    }
                                }, 500);
                            }

                            @Override
                            public void onFailure(iCryptoError error) {
                                showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                            }
                        });
                    }
                });
            }
            else {
                // This needs at least one stored otp. Only the first otp whose lock id matches
                // lockIdNew, ignoring case, is used. If none matches, an error is shown and
                // nothing is opened.
                if (tauLockTokensData != null && tauLockTokensData.getToken() != null && tauLockTokensData.getToken().getOtps() != null && tauLockTokensData.getToken().getOtps().size() > 0) {
                    LoggerImpl.getInstance().i(TAG, "request access call is successful");
                    boolean otpFound = false;
                    for (Otp otp : tauLockTokensData.getToken().getOtps()) {
                        if (otp.getLockId().equalsIgnoreCase(lockIdNew)) {
                            otpFound = true;
                            openLock(otp);
                            break;
                        }
                    }
                    if (!otpFound) {
                        LoggerImpl.getInstance().w(TAG, "No TauLock token matches the lock id");
                        showLoadingProgress(activity.getResources().getString(R.string.error_title),
                                activity.getResources().getString(R.string.error_no_taulock));
                    }
                } else {
                    LoggerImpl.getInstance().w(TAG, "TauLocks tokens does not exist");
                    showLoadingProgress(activity.getResources().getString(R.string.error_title),
                            activity.getResources().getString(R.string.error_no_taulock));
                }
            }
        });
    }
    /**
     * Uses the same gates as requestAccess except the start-time check. On a shared site the
     * operation is reported first, and the stand-down request follows 500 ms after success.
     * Otherwise the stand-down is sent at once when Utility finds no lock of this type physically
     * open. If one is open, the first otp whose lock id matches lockIdNew, ignoring case, is used
     * to relock it over Bluetooth.
     */
    @Override
    public void standDown() {
        AnalyticsHelper.logButtonClickEvent("Stand Down","TauLock");
        LoggerImpl.getInstance().i(TAG, "Inside standDown");
        if (HomeActivity.networkActivityInProgress) {
            LoggerImpl.getInstance().w(TAG, "Network activity is in progress, so returning from standDown call");
            return;
        }
        if (isActivityInProgress()) {
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so returning from standDown");
            return;
        }
        if (!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location settings is turned off so returning from standDown");
            this.showLoadingProgress(activity.getResources().getString(R.string.error_title),
                    activity.getResources().getString(R.string.error_location_off));
            return;
        }
        if (!Utility.isBluetoothEnabled()) {
            LoggerImpl.getInstance().w(TAG, "Bluetooth settings is turned off so returning from standDown");
            this.showLoadingProgress(activity.getResources().getString(R.string.error_title),
                    activity.getResources().getString(R.string.error_bluetooth_off));
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (!EasyPermissions.hasPermissions(activity, HomeActivity.BLUETOOTH_PERMISSIONS_S)) {
                this.showLoadingProgress(activity.getResources().getString(R.string.error_title),
                        activity.getResources().getString(R.string.error_bluetooth_permission_missing));
                return;
            }
        }
        TauLockTokensData tauLockTokensData = LocalDb.getTauLockTokensData(workOrderData.getSiteAccessId());
        if (isSharedSite)
        {
            // Shared sites need no Bluetooth session. If lockOperated fails here, the error is
            // shown and no stand-down request is sent.
            showLoadingProgress(activity.getResources().getString(R.string.loading_title),
                    activity.getResources().getString(R.string.compliance_reporting));
                    lockOperated(false, "taulock", workOrderData.getSiteAccessId(), LocalDb.getUid(),lockIdNew, new iCryptoCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            String message = "STAND-DOWN COMPLETED";
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    proceedWithStandDown(false, message);
                                }
                            }, 500);
                        }
                        @Override
                        public void onFailure(iCryptoError error) {
                            showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                        }
                    });
        }else {
            // When this check finds an opened lock, the Bluetooth relock has to finish first.
            // proceedWithStandDown is then reached through updateLockSensors.
            if (!Utility.physicalStatusOfAnyLockTypesOpened(workOrderData, "taulock")) {
                // If none of the locks are Open, then directly call the stand-down
                proceedWithStandDown(false,activity.getResources().getString(R.string.stand_down_completed) );
            } else {
                if (tauLockTokensData != null && tauLockTokensData.getToken() != null && tauLockTokensData.getToken().getOtps() != null && tauLockTokensData.getToken().getOtps().size() > 0) {
                    LoggerImpl.getInstance().i(TAG, "Stand-down call is successful");
                    // If no otp matches lockIdNew, the loop ends without calling closeLock and no
                    // message is shown on this path.
                    for (Otp otp : tauLockTokensData.getToken().getOtps()) {
                        if (otp.getLockId().equalsIgnoreCase(lockIdNew)) {
                            closeLock(otp);
                            break;
                        }
                    }
                } else {
                    LoggerImpl.getInstance().i(TAG, "Error while calling Stand-down call, TauLocks does not exist in the site!");
                    showLoadingProgress(activity.getResources().getString(R.string.error_title),
                    activity.getResources().getString(R.string.error_no_taulock));
                }
            }
        }
    }

    /**
     * Derives the MAC to scan for from an otp pin: the pin is parsed, its command is parsed in
     * turn, and the command's MAC is returned. Any exception thrown while parsing is not caught
     * here.
     */
    public  String getMacID(String data){
        return Taulock.parseCommand(Taulock.parsePin(data).getCommand()).getMac();
    }
    /**
     * Starts an unlock attempt. It stores the otp's pin, lock id and MAC, resets the per-attempt
     * log set and flags, and builds a new manager for that MAC with this object as its only
     * listener. Scanning starts after 1 second, and a 60-second timeout is armed. A successful
     * scan arrives through deviceConnected.
     */
    private void openLock(Otp otp) {
        lockFunction = "OPEN";
        token = otp.getPin();
        lockId = otp.getLockId();
        macID = getMacID(token);
        this.uniqueLogs = new HashSet<>();
        this.logsSentForCurrentAttempt = false;
        // If the manager cannot be created, the attempt ends here after the fields above were
        // already overwritten. No timeout is armed and the progress dialog is not updated.
        try {
            taulockManager = new TaulockManager(activity, macID);
        } catch (Exception exception) {
            Log.e(TAG, "Couldn't start manager", exception);
            return;
        }
        taulockManager.removeAllListeners();
        taulockManager.addListener(this);
        LoggerImpl.getInstance().i(TAG, "openLock  " + otp.getLockId());
        statusEvents = new HashMap<>();
        deviceConnected = false;
        showLoadingProgress(activity.getResources().getString(R.string.str_loading),
                activity.getResources().getString(R.string.str_scanning_for_taulock));
        // Start scanning for the device after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            taulockManager.startScan();
        }, 1000);
        // Old timeouts are cleared before the new one is armed, so only this attempt's timeout can
        // end the scan.
        if (postDelayedHandlerCloseLock != null) {
            postDelayedHandlerCloseLock.removeCallbacksAndMessages(null);
        }
        if (postDelayedHandlerOpenLock != null) {
            postDelayedHandlerOpenLock.removeCallbacksAndMessages(null);
        }
        postDelayedHandlerOpenLock = new Handler(Looper.getMainLooper());
        // Fires after 60 seconds whether or not the device connected. The not-found error is shown
        // only when no connection happened, but scanning always stops, this listener is detached
        // and the logs are sent. The exception is when a new attempt or proceedWithStandDown has
        // removed the callback first.
        postDelayedHandlerOpenLock.postDelayed(() -> {
            if (!deviceConnected) {
                String message;
                LoggerImpl.getInstance().w(TAG, "Response: Bluetooth Error");
                LoggerImpl.getInstance().w(TAG, "Bluetooth Error ");
                message = "Failed to find the KAGLOCK with MAC ID " + macID + ".\nPlease check if the Taulock is getting discovered with the MAC ID mentioned above. If yes then please turn OFF and turn ON the Bluetooth from settings of your phone and try again.";
                showLoadingProgress(activity.getResources().getString(R.string.error_title),message);
                updateAndCheckDuplicateLogs(lockId, "OPEN: FAILED - DEVICE NOT FOUND WITHIN TIMEOUT");
            }
            if (postDelayedHandlerOpenLock != null) {
                postDelayedHandlerOpenLock.removeCallbacksAndMessages(null);
            }
            if (postDelayedHandlerCloseLock != null) {
                postDelayedHandlerCloseLock.removeCallbacksAndMessages(null);
            }
            taulockManager.stopScan();
            taulockManager.removeListener(this);
            taulockManager.sendKagLogsToServer(HomeActivity.accessToken);
            logsSentForCurrentAttempt = true;
        }, 60 * 1000); // 60 seconds
    }

    /**
     * Mirrors openLock for a relock. lockFunction becomes STANDDOWN, any scan on the new manager
     * is stopped before its listeners are reset, and scanning starts after only 100 ms. Its
     * 60-second timeout follows the same rules as the one in openLock.
     */
    private void closeLock(Otp otp) {
        lockFunction = "STANDDOWN";
        token = otp.getPin();
        lockId = otp.getLockId();
        macID = getMacID(token);
        this.uniqueLogs = new HashSet<>();
        this.logsSentForCurrentAttempt = false;
        try {
            taulockManager = new TaulockManager(activity, macID);
        } catch (Exception exception) {
            Log.e(TAG, "Couldn't start manager", exception);
            return;
        }
        taulockManager.stopScan();
        taulockManager.removeAllListeners();
        taulockManager.addListener(this);
        deviceConnected = false;
        statusEvents = new HashMap<>();
        showLoadingProgress(activity.getResources().getString(R.string.str_loading), activity.getResources().getString(R.string.str_scanning_for_taulock));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            taulockManager.startScan();
        }, 100);
        if (postDelayedHandlerCloseLock != null) {
            postDelayedHandlerCloseLock.removeCallbacksAndMessages(null);
        }
        if (postDelayedHandlerOpenLock != null) {
            postDelayedHandlerOpenLock.removeCallbacksAndMessages(null);
        }
        postDelayedHandlerCloseLock = new Handler(Looper.getMainLooper());
        postDelayedHandlerCloseLock.postDelayed(() -> {
            if (!deviceConnected) {
                showLoadingProgress(activity.getResources().getString(R.string.error_title),
                        "Failed to find the KAGLOCK with MAC ID " + macID + ".\nPlease check if the Taulock is getting discovered with the MAC ID mentioned above. If yes then please turn OFF and turn ON the Bluetooth from settings of your phone and try again.");
                updateAndCheckDuplicateLogs(lockId, "STANDDOWN: FAILED - DEVICE NOT FOUND WITHIN TIMEOUT");
            }
            if (postDelayedHandlerOpenLock != null) {
                postDelayedHandlerOpenLock.removeCallbacksAndMessages(null);
            }
            if (postDelayedHandlerCloseLock != null) {
                postDelayedHandlerCloseLock.removeCallbacksAndMessages(null);
            }
            taulockManager.stopScan();
            taulockManager.removeListener(this);
            taulockManager.sendKagLogsToServer(HomeActivity.accessToken);
            logsSentForCurrentAttempt = true;
        }, 60 * 1000); // 60 seconds
    }

    /**
     * Called by the manager once the scanned device connects. The pin is handed to the device
     * before this object starts listening to it. Setting deviceConnected makes the pending timeout
     * skip its not-found error. Any lockFunction other than STANDDOWN, ignoring case, leads to an
     * unlock.
     */
    @Override
    public void deviceConnected(String deviceMAC, Taulock device) {
        if (taulockManager != null) {
            taulockManager.updateActivityLogs(lockId, "LOCK: CONNECTED");
        }
        device.setPin(token);
        device.addListener(this);
        deviceConnected = true;
        if(lockFunction.equalsIgnoreCase("STANDDOWN")){
            lockDevice();
        }
        else {
            unlockDevice();
        }
     }
    /**
     * Sends unlock to every device the manager reports as connected, then starts the status poll 1
     * second later.
     */
    private void unlockDevice() {
        showLoadingProgress(activity.getResources().getString(R.string.str_loading), "UNLOCKING KAGLOCK....".toUpperCase());
        for (Taulock taulockDevice : taulockManager.getConnectedDevices()) {
            taulockDevice.unlock();
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            updateLockStatus();
        },1000);
    }
    /**
     * Same as unlockDevice, except that lock is sent to each connected device.
     */
    private void lockDevice() {
        showLoadingProgress(activity.getResources().getString(R.string.str_loading), "LOCKING KAGLOCK....".toUpperCase());
        for (Taulock taulockDevice : taulockManager.getConnectedDevices()) {
            taulockDevice.lock();
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            updateLockStatus();
        },1000);
    }
    /**
     * Polls the device status once a second. Each tick shows door, lock, battery and current from
     * the latest sensor values, then acts on currentLockStatus, which statusRead fills in between
     * ticks.
     */
    private void updateLockStatus() {
        readStatusElapsedTime = 0;
        currentLockStatus = "";
        readStatusHandler = new Handler(Looper.getMainLooper());
        readStatusRunnable = new Runnable() {
            @Override
            public void run() {
            // Example: after 29 ticks the counter is 58 and the default branch posts again. On the
            // 30th tick it is 60, so the branch breaks and the timeout block below reports a
            // status-read timeout.
            readStatusElapsedTime += 2;
                String doorStatus = doorSensorReceived ? "Door Open" : "Door Closed";
                String lockStatus = lockSensorReceived ? "Door Unlocked" : "Door Locked";
                String batteryStatus = voltageReceived > 49 ? "Battery Status: Healthy" : "Battery Status: Low";
                String currentStatus = "Current: " + currentReceived + " A";
                String message = "";
                // Healthy, Ready, Extending bolt and Done end the status poll and hand over to the
                // sensor poll. Lock Jammed ends the attempt with an error. Any other value,
                // including the empty start value, asks the device again.
                switch (currentLockStatus) {
                    case "Healthy":
                    case "Ready":
                    case "Extending bolt":
                    case "Done":
                        message = (lockFunction == "OPEN" ? "GRANTING ACCESS IN PROCESS\n" : "STAND DOWN IN PROCESS\n") +
                                "Lock status: " + currentLockStatus + "\n\n  " + doorStatus + "\n" + lockStatus + "\n" + batteryStatus + "\n" + currentStatus;
                        showLoadingProgress(activity.getResources().getString(R.string.loading_title), message.toUpperCase());
                        // Sensors are requested once here. updateLockSensors then reads whatever
                        // sensorsRead has stored by the time it ticks; a stand-down check waits for
                        // a new reading.
                        sensorsReadForCurrentAttempt = false;
                        for (Taulock taulockDevice : taulockManager.getConnectedDevices()) {
                            taulockDevice.readSensors();
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            updateLockSensors();
                        }, 1000);
                        break;
                    case "Lock Jammed":
                        updateAndCheckDuplicateLogs(lockId, "SENSOR: " + "LOCK JAMMED");
                        updateAndCheckDuplicateLogs(lockId, (lockFunction == "OPEN" ? "OPEN" : "STANDDOWN") + ": FAILED - LOCK JAMMED");
                        taulockManager.stopScan();
                        taulockManager.sendKagLogsToServer(HomeActivity.accessToken);
                        logsSentForCurrentAttempt = true;
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), "Lock is Jammed. Please try again after some time.".toUpperCase());
                        break;
                    default:
                        message = (lockFunction == "OPEN" ? "GRANTING ACCESS IN PROCESS \n" : "STAND DOWN IN PROCESS\n") +
                                currentLockStatus + "\n\n " + doorStatus + "\n" + lockStatus + "\n" + batteryStatus + "\n" + currentStatus;
                        showLoadingProgress(activity.getResources().getString(R.string.loading_title), message.toUpperCase());
                        for (Taulock taulockDevice : taulockManager.getConnectedDevices()) {
                            taulockDevice.readStatus();
                        }
                        // Only this branch keeps the poll alive: it posts again and returns,
                        // skipping the cancel below. The other branches break, cancel the poll,
                        // and report a timeout only if the counter has already reached 60.
                        if (readStatusElapsedTime < 60) {
                            readStatusHandler.postDelayed(this, 1000);
                            return;
                        }
                        break;
                }
                // Removes any queued copy of this runnable, so the poll stops after a terminal
                // branch.
                cancelReadStatusTimer();
                if (readStatusElapsedTime >= 60) {
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), "Failed to communicate with KAGLOCK.\nPlease turn OFF and turn ON the Bluetooth from settings of your phone and try again.");
                    updateAndCheckDuplicateLogs(lockId, (lockFunction == "OPEN" ? "OPEN" : "STANDDOWN") + ": FAILED - STATUS READ TIMEOUT");
                    taulockManager.stopScan();
                    taulockManager.sendKagLogsToServer(HomeActivity.accessToken);
                    logsSentForCurrentAttempt = true;
                }
            }
        };
        // The first tick runs 1 second after this call. That call itself came 1 second after the
        // lock or unlock command, so the first tick lands about 2 seconds after the command.
        readStatusHandler.postDelayed(readStatusRunnable, 1000);
    }

    /**
     * readStatusHandler must already exist, which updateLockStatus ensures before it posts the
     * first tick.
     */
    private void cancelReadStatusTimer() {
        readStatusHandler.removeCallbacks(readStatusRunnable);
    }

    // Polling mechanism for readSensors
    private void cancelReadSensorsTimer() {
        readSensorsHandler.removeCallbacks(readSensorsRunnable);
    }

    /**
     * Runs after sensors were requested. It starts 1 second after the call and ticks once a second
     * with the same 2-per-tick counter and limit of 60. For OPEN, the first tick finishes the
     * attempt with whatever sensor values are stored. For STANDDOWN, the outcome depends on the
     * site's checkTaulockStanddown flag.
     */
    private void updateLockSensors() {
        readSensorsElapsedTime = 0;
        readSensorsHandler = new Handler(Looper.getMainLooper());
        readSensorsRunnable = new Runnable() {
            @Override
            public void run() {
                readSensorsElapsedTime += 2;
                String doorStatus = doorSensorReceived ? "Door Open" : "Door Closed";
                String lockStatus = lockSensorReceived ? "Door Unlocked" : "Door Locked";
                String batteryStatus = voltageReceived > 49 ? "Battery Status: Healthy" : "Battery Status: Low";
                String currentStatus = "Current: " + currentReceived + " A";
                String message = "";
                switch (lockFunction) {
                    case "OPEN":
                        message = "ACCESS GRANTED\n\n  " + doorStatus + "\n" + lockStatus + "\n" + batteryStatus + "\n" + currentStatus;
                        // The physical status is set and lockOperated is sent without waiting for
                        // its result. Both callbacks are empty, so the success message is shown
                        // whatever the report returns.
                        LocalDb.updateLockPhysicalStatus(workOrderData, "taulock", "opened", lockIdNew);
                        refreshButtonStates("opened", "taulock");
                        lockOperated(true, "taulock", workOrderData.getSiteAccessId(), LocalDb.getUid(), lockIdNew, new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {}
                            @Override
                            public void onFailure(iCryptoError error) {}
                        });
                        showLoadingProgress(activity.getResources().getString(R.string.success_title), message.toUpperCase());
                        taulockManager.stopScan();
                        taulockManager.sendKagLogsToServer(HomeActivity.accessToken);
                        logsSentForCurrentAttempt = true;
                        break;
                    case "STANDDOWN":
                        // A missing or null flag counts as false through Boolean.TRUE.equals, so
                        // the door and lock sensors are checked only when the site stores true.
                        Boolean checkTaulockStanddown = (Boolean) workOrderData.getSynopsisFields().getSiteAdditionalInfoMap().get("checkTaulockStanddown");
                        boolean checkEnabled = Boolean.TRUE.equals(checkTaulockStanddown);
                        // Without a reading from this attempt the check waits, and the timeout
                        // below ends it if none arrives.
                        if (checkEnabled && !sensorsReadForCurrentAttempt) {
                            if (readSensorsElapsedTime < 60) {
                                readSensorsHandler.postDelayed(this, 1000);
                                return;
                            }
                        } else if (checkEnabled && "Door Open".equals(doorStatus)) {
                            // Example with the check on: a fresh reading with doorSensor true
                            // shows Door Open and fails here even if the lock sensor reads locked,
                            // because the door is tested before the lock sensor.
                            updateAndCheckDuplicateLogs(lockId, "SENSOR: DOOR OPEN");
                            updateAndCheckDuplicateLogs(lockId, "STANDDOWN: FAILED - DOOR OPEN");
                            taulockManager.stopScan();
                            taulockManager.sendKagLogsToServer(HomeActivity.accessToken);
                            logsSentForCurrentAttempt = true;
                            showLoadingProgress(activity.getResources().getString(R.string.error_title), "Door is still open. Please make sure door is closed correctly and then proceed with Stand Down".toUpperCase());
                        } else if (checkEnabled && "Door Unlocked".equals(lockStatus)) {
                            // Reached only with the door closed, so a fresh reading with
                            // lockSensor true fails the stand-down here.
                            updateAndCheckDuplicateLogs(lockId, "SENSOR: DOOR UNLOCKED");
                            updateAndCheckDuplicateLogs(lockId, "STANDDOWN: FAILED - LOCK SENSOR UNLOCKED");
                            taulockManager.stopScan();
                            taulockManager.sendKagLogsToServer(HomeActivity.accessToken);
                            logsSentForCurrentAttempt = true;
                            showLoadingProgress(activity.getResources().getString(R.string.error_title), "Lock sensor is still Open. Please make sure lock sensor is closed correctly and then proceed with Stand Down".toUpperCase());
                        } else if (checkEnabled && "Door Closed".equalsIgnoreCase(doorStatus) && "Door Locked".equalsIgnoreCase(lockStatus) || !checkEnabled) {
                            // Operator precedence groups the condition as (check on and door
                            // closed and door locked) or check off. With the check off, the
                            // stand-down is confirmed without looking at the sensors.
                            message = "STAND-DOWN COMPLETED" + "\n\n  " + doorStatus + "\n" + lockStatus + "\n" + batteryStatus + "\n" + currentStatus;
                            // These log lines are recorded and sent to the server before
                            // lockOperated runs, so they are sent even when that report then
                            // fails.
                            updateAndCheckDuplicateLogs(lockId, "LOCK: DISCONNECTED");
                            updateAndCheckDuplicateLogs(lockId, "SITE: Confirmed closed and locked");
                            updateAndCheckDuplicateLogs(lockId, "StandDown: Success");
                            taulockManager.stopScan();
                            taulockManager.sendKagLogsToServer(HomeActivity.accessToken);
                            logsSentForCurrentAttempt = true;
                            String finalMessage = message;
                            // The stand-down request and its success message both depend on this
                            // report succeeding. onFailure shows an error.
                            lockOperated(false, "taulock", workOrderData.getSiteAccessId(), LocalDb.getUid(), lockIdNew, new iCryptoCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    // Delay the execution of the next event
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            proceedWithStandDown(false, finalMessage);
                                        }
                                    }, 500);
                                }
                                @Override
                                public void onFailure(iCryptoError error) {
                                    showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                                }
                            });
                            break;
                        } else if (readSensorsElapsedTime < 60) {
                            readSensorsHandler.postDelayed(this, 1000);
                            return;
                        }
                        break;
                }
                // Reached only through a break. With the limit reached, a sensor-read timeout is
                // reported; for STANDDOWN that means no fresh reading arrived within 30 ticks.
                cancelReadSensorsTimer();
                if (readSensorsElapsedTime >= 60) {
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), "Failed to communicate with KAGLOCK.\nPlease turn OFF and turn ON the Bluetooth from settings of your phone and try again.");
                    updateAndCheckDuplicateLogs(lockId, (lockFunction == "OPEN" ? "OPEN" : "STANDDOWN") + ": FAILED - SENSOR READ TIMEOUT");
                    taulockManager.stopScan();
                    taulockManager.sendKagLogsToServer(HomeActivity.accessToken);
                    logsSentForCurrentAttempt = true;
                }
            }
        };
        readSensorsHandler.postDelayed(readSensorsRunnable, 1000);
    }

    /**
     * Logs the disconnection and sends the manager's logs at most once per attempt. If a terminal
     * branch or a timeout has already sent them, the flag prevents a second send.
     */
    @Override
    public void deviceDisconnected(String deviceMAC, Taulock device) {
        if (taulockManager != null) {
            taulockManager.updateActivityLogs(lockId, "LOCK: DISCONNECTED");
            if (!logsSentForCurrentAttempt) {
                taulockManager.sendKagLogsToServer(HomeActivity.accessToken);
                logsSentForCurrentAttempt = true;
            }
        }
    }

    /**
     * Stores the reading for both polls and marks the attempt as having a fresh reading. Each
     * sensor state is logged only once per attempt, so a door that opens, closes and opens again
     * logs DOOR OPEN and DOOR CLOSED one time each.
     */
    @Override
    public void sensorsRead(Taulock device, boolean doorSensor, boolean lockSensor, int voltage, int current) {
        this.sensorsReadForCurrentAttempt = true;
        this.voltageReceived = voltage;
        this.currentReceived = current;
        this.doorSensorReceived = doorSensor;
        this.lockSensorReceived = lockSensor;

        if (doorSensor) {
            updateAndCheckDuplicateLogs(lockId,"SENSOR: " + "DOOR OPEN");
        } else {
            updateAndCheckDuplicateLogs(lockId,"SENSOR: " + "DOOR CLOSED");
        }

        if (this.lockSensorReceived){
            updateAndCheckDuplicateLogs(lockId,"SENSOR: " + "DOOR UNLOCKED");
        } else {
            updateAndCheckDuplicateLogs(lockId,"SENSOR: " + "DOOR LOCKED");
        }

        // A voltage below 49 adds a low-battery log, once per attempt.
        if (voltage < 49) {
            updateAndCheckDuplicateLogs(lockId,"SENSOR: " + "BATTERY LOW");
        }
    }

    @Override
    public void disconnected(Taulock device) {
    }

    /**
     * Upper-cases the message and records it only the first time it appears in this attempt.
     * Example: "STATUS: Ready" and "status: ready" both become "STATUS: READY", so the second is
     * dropped. uniqueLogs must already exist, which openLock and closeLock ensure. The message is
     * remembered even when there is no manager to receive it.
     */
    private void updateAndCheckDuplicateLogs(String lockId, String logMessage) {
        logMessage = logMessage.toUpperCase();
        if (!uniqueLogs.contains(logMessage)) {
            if (taulockManager != null) {
                taulockManager.updateActivityLogs(lockId, logMessage);
            }
            uniqueLogs.add(logMessage);
        }
    }
    /**
     * Logs each distinct status once and keeps the latest one for the status poll. The poll reads
     * it only on its next tick, so when several statuses arrive within a second, only the last is
     * acted on.
     */
    @Override
    public void statusRead(Taulock device, String status) {
        updateAndCheckDuplicateLogs(lockId,"STATUS: " + status);

        currentLockStatus = status;
    }

    /**
     * Handles only request code 93. On RESULT_OK the data is read on the UI thread: a success
     * extra of true completes condition reporting for this site, while anything else, including
     * null data, shows a failure toast. Any other result code shows a cancellation toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 93) {
            if (resultCode == Activity.RESULT_OK) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null && data.getBooleanExtra("success", false)) {
                            // Data saved successfully
                            SiteConditionReportingManager.completeReporting(workOrderData.getSiteAccessId());
                        } else {
                            // Handle the failure scenario
                            Toast.makeText(activity, "Failed to save data", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Handle the cancellation scenario
                Toast.makeText(activity, "Operation cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends stand-down with lockIdNew and the no_standdown flag.
     * Every call shown passes false. The response is not inspected: once the callback runs, both
     * the logical and the physical status become "completed".
     */
    private void proceedWithStandDown(boolean noStandDown, String message)
    {
        Map<String, Object> requestParameters = new Hashtable<>();
        requestParameters.put("eventName", "stand-down");
        requestParameters.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        requestParameters.put("lockType", "taulock");
        requestParameters.put("lockId", lockIdNew);
        requestParameters.put("lockName", "WorkOrderOptions.TAULOCK");
        requestParameters.put("no_standdown", noStandDown);
        String uid = LocalDb.getUid();
        this.doAuthN(uid, requestParameters, isSharedSite ? activity.getResources().getString(R.string.compliance_reporting) : activity.getResources().getString(R.string.stand_down_in_process), true,false, jsonObject -> {
            LoggerImpl.getInstance().i(TAG, "Request: stand-down");
            LoggerImpl.getInstance().i(TAG, "LockType: taulock");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both statuses become completed before the timeouts are cleared. Clearing
                    // them here stops a still-armed 60-second callback from stopping a scan or
                    // sending logs after the stand-down has finished.
                    LocalDb.updateLockStatus(workOrderData, "taulock", lockIdNew, "completed");
                    LocalDb.updateLockPhysicalStatus(workOrderData, "taulock", "completed", lockIdNew);
                    if (postDelayedHandlerCloseLock != null) {
                        postDelayedHandlerCloseLock.removeCallbacksAndMessages(null);
                    }
                    if (postDelayedHandlerOpenLock != null) {
                        postDelayedHandlerOpenLock.removeCallbacksAndMessages(null);
                    }
                    refreshButtonStates("completed", "taulock");
                    // A shared site hides the progress after 2 seconds and opens the reporting
                    // bridge instead of showing the completion message.
                    if (isSharedSite)
                    {
                        // Delay the execution of the next event
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This code will be executed after the delay
                                hideLoadingProgress();
                                // Open Reporting bridge
                                Utility.openSamsApplication(activity, "REFRESH_SARS");
                            }
                        }, 2000);
                    }
                    else
                    {
                        showLoadingProgress(activity.getResources().getString(R.string.success_title),message.toUpperCase());
                    }
                }
            });
        });
    }
    /**
     * Returns false at the first otp that is not stood down and true otherwise. An empty otp list
     * therefore returns true.
     */
    public boolean isAllLocksStoodDown(TauLockToken tauLockToken) {
        for (Otp otp : tauLockToken.getOtps()) {
            if (!otp.isStoodDown()) {
                return false; // If any lock is not stood down, return false
            }
        }
        return true; // All locks are stood down
    }
    /**
     * Builds a bottom sheet that lists the bundle's otps so the user can pick one lock unit. lock
     * sets the action for every row: 0 opens through openLock, any other value closes through
     * closeLock. The header shows the reference, task and site access ids, with fallbacks when
     * they are missing.
     */
    private void showMultipleUnitsUI(TauLockToken tauLockToken, int lock) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
        View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_lock_selection, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        final TextView titleTV = sheetView.findViewById(R.id.title_select_lock);
        titleTV.setText("Select KAGLOCK");
        TextView remedyRefNo_tv = sheetView.findViewById(R.id.remedyRefNo_tv);
        if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getRemedySarID() != null && !workOrderData.getSynopsisFields().getRemedySarID().equalsIgnoreCase("")) {
            remedyRefNo_tv.setText("Remedy Ref: #" + workOrderData.getSynopsisFields().getRemedySarID());
        } else
            remedyRefNo_tv.setText("Remedy Ref: # NA");
        TextView wfmTaskID_tv = sheetView.findViewById(R.id.wfmTaskID);
        if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getStreamlineTaskID() != null) {
            // The first non-null of the three task ids is shown. Only the last one also rejects an
            // empty value, and when all three are missing a dash is shown.
            wfmTaskID_tv.setText("Streamline Task ID: " + workOrderData.getSynopsisFields().getStreamlineTaskID());
        } else if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getMatelineTaskID() != null) {
            wfmTaskID_tv.setText("Mateline Task ID: " + workOrderData.getSynopsisFields().getMatelineTaskID());

        } else if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getWfmTaskID() != null && !workOrderData.getSynopsisFields().getWfmTaskID().equalsIgnoreCase("")) {
            wfmTaskID_tv.setText("WFM Task ID: " + workOrderData.getSynopsisFields().getWfmTaskID());
        } else
            wfmTaskID_tv.setText("WFM Task ID: - ");
        TextView sarID_tv = sheetView.findViewById(R.id.sarID);
        if (workOrderData != null && !workOrderData.getSiteAccessId().equalsIgnoreCase("")) {
            sarID_tv.setText("SAR ID: -" + workOrderData.getSiteAccessId());
        } else
            sarID_tv.setText("SAR ID: - ");

        Button cancelButton = sheetView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logButtonClickEvent(cancelButton.getText().toString(),"TauLock");
                // Cancelling hides the loading progress as well as the sheet; the back key does
                // the same below.
                hideLoadingProgress();
                mBottomSheetDialog.cancel();
            }
        });
        // Acts on the back key only when it is released, and consumes it. All other keys return
        // false, so normal handling applies.
        mBottomSheetDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                mBottomSheetDialog.cancel();
                hideLoadingProgress();
                return true;
            }
            return false;
        });
        LinearLayout unitOneLayout = (LinearLayout) sheetView.findViewById(R.id.unit1Layout);
        LinearLayout unitTwoLayout = (LinearLayout) sheetView.findViewById(R.id.unit2Layout);
        LinearLayout unitThreeLayout = (LinearLayout) sheetView.findViewById(R.id.unit3Layout);
        LinearLayout unitFourLayout = (LinearLayout) sheetView.findViewById(R.id.unit4Layout);
        LinearLayout unitFiveLayout = (LinearLayout) sheetView.findViewById(R.id.unit5Layout);
        LinearLayout unitSixLayout = (LinearLayout) sheetView.findViewById(R.id.unit6Layout);
        // All six rows start hidden; each otp then reveals the row at its own index.
        unitOneLayout.setVisibility(View.GONE);
        unitTwoLayout.setVisibility(View.GONE);
        unitThreeLayout.setVisibility(View.GONE);
        unitFourLayout.setVisibility(View.GONE);
        unitFiveLayout.setVisibility(View.GONE);
        unitSixLayout.setVisibility(View.GONE);
        // index counts otps in list order. Only indexes 0 to 4 have a case, so a sixth or later
        // otp falls to default and gets no row.
        int index = 0;
        for (Otp otp : tauLockToken.getOtps()) {
            TextView unitText = null;
            // The row title is the site alone, or the site and the lock name joined by a colon
            // when the lock name is non-empty.
            String lockTitle = "" + otp.getSite();
            if (otp.getLock() != null && !otp.getLock().equalsIgnoreCase("")) {
                lockTitle = otp.getSite() + ": " + otp.getLock();
            }
            switch (index) {
                case 0:
                    unitOneLayout.setVisibility(View.VISIBLE);
                    unitText = sheetView.findViewById(R.id.unit1Text);
                    // A stood-down otp gets a greyed, disabled row with no click listener. Every
                    // other otp gets the normal text color and a listener.
                    if (otp.isStoodDown()) {
                        unitOneLayout.setEnabled(false);
                        unitOneLayout.setClickable(false);
                        unitText.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unitOneLayout.setEnabled(true);
                        unitOneLayout.setClickable(true);
                        unitText.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));
                        unitOneLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chosen action runs 500 ms later on the main thread, while
                                // the sheet is cancelled right away below.
                                new Handler(
                                        Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (lock == 0) {
                                            AnalyticsHelper.logButtonClickEvent("Open Lock","TauLock");
                                            openLock(otp);
                                        } else {
                                            AnalyticsHelper.logButtonClickEvent("Close Lock","TauLock");
                                            closeLock(otp);
                                        }
                                    }
                                }, 500);
                                mBottomSheetDialog.cancel();
                            }
                        });
                    }
                    break;
                // Rows two to five repeat the first row's logic, each with its own layout and text
                // view.
                case 1:
                    unitTwoLayout.setVisibility(View.VISIBLE);
                    unitText = sheetView.findViewById(R.id.unit2Text);
                    if (otp.isStoodDown()) {
                        unitTwoLayout.setEnabled(false);
                        unitTwoLayout.setClickable(false);
                        unitText.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unitTwoLayout.setEnabled(true);
                        unitTwoLayout.setClickable(true);
                        unitText.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));
                        unitTwoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new Handler(
                                Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (lock == 0) {
                                            AnalyticsHelper.logButtonClickEvent("Open Lock","TauLock");
                                            openLock(otp);
                                        } else {
                                            AnalyticsHelper.logButtonClickEvent("Close Lock","TauLock");
                                            closeLock(otp);
                                        }
                                    }
                                }, 500);

                                mBottomSheetDialog.cancel();
                            }
                        });
                    }
                    break;
                case 2:
                    unitThreeLayout.setVisibility(View.VISIBLE);
                    unitText = sheetView.findViewById(R.id.unit3Text);
                    if (otp.isStoodDown()) {
                        unitThreeLayout.setEnabled(false);
                        unitThreeLayout.setClickable(false);
                        unitText.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unitThreeLayout.setEnabled(true);
                        unitThreeLayout.setClickable(true);
                        unitText.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));
                        unitThreeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new Handler(
                                Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (lock == 0) {
                                            AnalyticsHelper.logButtonClickEvent("Open Lock","TauLock");
                                            openLock(otp);
                                        } else {
                                            AnalyticsHelper.logButtonClickEvent("Close Lock","TauLock");
                                            closeLock(otp);
                                        }
                                    }
                                }, 500);
                                mBottomSheetDialog.cancel();
                            }
                        });
                    }
                    break;
                case 3:
                    unitFourLayout.setVisibility(View.VISIBLE);
                    unitText = sheetView.findViewById(R.id.unit4Text);
                    if (otp.isStoodDown()) {
                        unitFourLayout.setEnabled(false);
                        unitFourLayout.setClickable(false);
                        unitText.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unitFourLayout.setEnabled(true);
                        unitFourLayout.setClickable(true);
                        unitText.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));
                        unitFourLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (lock == 0) {
                                            AnalyticsHelper.logButtonClickEvent("Open Lock","TauLock");
                                            openLock(otp);
                                        } else {
                                            AnalyticsHelper.logButtonClickEvent("Close Lock","TauLock");
                                            closeLock(otp);
                                        }
                                    }
                                }, 500);

                                mBottomSheetDialog.cancel();
                            }
                        });
                    }
                    break;
                case 4:
                    unitFiveLayout.setVisibility(View.VISIBLE);
                    unitText = sheetView.findViewById(R.id.unit5Text);
                    if (otp.isStoodDown()) {
                        unitFiveLayout.setEnabled(false);
                        unitFiveLayout.setClickable(false);
                        unitText.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unitFiveLayout.setEnabled(true);
                        unitFiveLayout.setClickable(true);
                        unitText.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));
                        unitFiveLayout.setOnClickListener(v -> {
                            new Handler(
                            Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (lock == 0) {
                                        AnalyticsHelper.logButtonClickEvent("Open Lock","TauLock");
                                        openLock(otp);
                                    } else {
                                        AnalyticsHelper.logButtonClickEvent("Close Lock","TauLock");
                                        closeLock(otp);
                                    }
                                }
                            }, 500);
                            mBottomSheetDialog.cancel();
                        });
                    }
                    break;
                default:
                    break;
            }
            // unitText is null only for the default case, so otps beyond the fifth get no title.
            if (unitText != null) {
                unitText.setText(lockTitle);
            }
            index++;
        }
    }
}

/*
 * Drives Bluetooth lock operations for one lock of a work order: enabling access, opening and
 * standing down, each gated by a doAuthN call and recorded in LocalDb status. enableAccess takes
 * the site's lock tokens from the authentication response and stores them. requestAccess and
 * standDown later read those tokens back, find the one whose id equals lockId, and pass it to
 * openLock or closeLock. Those two set the shared fields blueLockToken, lockFunction and
 * retryCount, schedule a BluelockClass search and start a 70-second watchdog, while a local
 * broadcast receiver acts on each responseCode until the operation is reported through
 * lockOperated. On shared sites the Bluetooth steps are skipped and control passes to another app
 * through Utility.
 */
package com.brivevik.truesa.lockproviders.bluelock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import za.co.pridatro.bluelock2.BluelockClass;

/**
 * Lock implementation whose state machine is split between the public entry points and the
 * broadcastReceiver. The entry points set up the operation and register the receiver. The receiver
 * advances or ends the operation from each incoming response code. Fields such as activity,
 * workOrderData and isSharedSite, and helpers such as doAuthN, lockOperated and
 * showLoadingProgress, are inherited rather than declared here.
 */
public class BlueLock extends Lock {

    private static final int MAX_RETRY_COUNT = 4; // Maximum number of search attempts before failing
    final String TAG = "Bluelock";
    /**
     * Token of the lock currently being operated. It is set by the id lookup in requestAccess and
     * standDown and again by openLock and closeLock. The receiver reads its MAC address, password,
     * relay type, name and id, and ignores broadcasts while it is null.
     */
    BlueLockToken blueLockToken;
    /**
     * Either "OPEN" or "STANDDOWN", set only by openLock and closeLock. It is passed to
     * accessLock, and it decides which branch codes "3" and "5" take.
     */
    String lockFunction;
    /**
     * Created fresh in requestAccess and in the Bluetooth path of standDown, before openLock or
     * closeLock schedule searches on it. The receiver and the watchdogs also call into whichever
     * instance was assigned last.
     */
    BluelockClass bluelockClass;
    /**
     * Reset to 0 by openLock and closeLock. Only response code "1" increments it, so each new
     * operation starts with the full retry allowance.
     */
    private int retryCount = 0; // Track the number of search attempts
    /**
     * Listens for the "responseCode-Return" local broadcast while an open or stand-down is in
     * flight. Every terminal branch unregisters it and sets responseReceivedFromBlueLock to true,
     * so the watchdog in openLock or closeLock does nothing afterwards. Only codes "1" and "2"
     * leave it registered, because further codes are expected after them.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String responseCode = intent.getStringExtra("responseCode");

            // A broadcast that arrives before openLock or closeLock has chosen a token is dropped,
            // since every branch below needs the token's address, name or id.
            if (blueLockToken == null) {
                LoggerImpl.getInstance().w(TAG, "Returning from BroadcastReceiver as token is null");
                return;
            }

            // Code "1" retries the search and "2" sends the access command. "3" completes the
            // operation, "4" and the default show errors, and "5" and "6" finish a stand-down. The
            // codes are compared as strings, and any value not listed falls to default.
            switch (responseCode) {
                case "1":
                    // Up to four retries follow the first search. With retryCount at 0, the first
                    // four "1" codes raise it to 1, 2, 3 and 4 and schedule new searches. The
                    // fifth "1" sees 4 < 4 fail and reports the error instead.
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        LoggerImpl.getInstance().w(TAG, "Bluetooth Error. Retrying search for BlueLock... Attempt " + retryCount);

                        // The retry runs on the main looper one second later, which gives the
                        // previous scan time to settle before searching the same MAC address
                        // again.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> bluelockClass.searchForBluelock(context, blueLockToken.getMac_address()), 1000);
                    } else {
                        LoggerImpl.getInstance().w(TAG, "Max retries reached. Showing error message.");
                        // Marking the response as received before unregistering stops the
                        // 70-second watchdog from showing a second error for the same operation.
                        responseReceivedFromBlueLock = true;
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
                        showLoadingProgress(context.getResources().getString(R.string.error_title), "Not able to find the BlueLock " + blueLockToken.getName());
                    }
                    break;
                case "2":
                    LoggerImpl.getInstance().i(TAG, "Response: Bluelocks found");
                    // Clearing the flag keeps the watchdog armed while the access command runs.
                    // The receiver stays registered so that the outcome code of accessLock can
                    // still arrive.
                    responseReceivedFromBlueLock = false;
                    // The password, relay type and current lockFunction all come from the chosen
                    // token and the last openLock or closeLock call, so this step needs both to
                    // have run.
                    bluelockClass.accessLock(context, blueLockToken.getMac_address(), blueLockToken.getPassword(), lockFunction, blueLockToken.getRelay_type());
                    break;
                case "3":
                    LoggerImpl.getInstance().i(TAG, "Response: Bluelock relay success");
                    // Unregistering first means a late duplicate broadcast cannot run this
                    // completion a second time.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
                    responseReceivedFromBlueLock = true;
                    // Called before the local and server status updates, for both open and
                    // stand-down.
                    bluelockClass.sendLog(activity);
                    if (lockFunction.equalsIgnoreCase("STANDDOWN")) {
                        // The local physical status changes to "completed" before the server is
                        // told. A failure in lockOperated therefore leaves the local record
                        // completed and only shows an error.
                        LocalDb.updateLockPhysicalStatus(workOrderData, "bluelock", "completed", String.valueOf(blueLockToken.getId()));
                        lockOperated(false, "bluelock", workOrderData.getSiteAccessId(), LocalDb.getUid(), String.valueOf(blueLockToken.getId()), new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // After a successful report the stand-down record is posted half a
                                // second later through proceedWithStandDown. That call runs its
                                // own doAuthN and marks both lock statuses completed.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        proceedWithStandDown(false);
                                    }
                                }, 500);
                            }

                            @Override
                            public void onFailure(iCryptoError error) {
                                showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                            }
                        });
                    } else {
                        // On open, the physical status and button states are updated immediately,
                        // before lockOperated returns. The user sees the opened state even if the
                        // server report then fails.
                        LocalDb.updateLockPhysicalStatus(workOrderData, "bluelock", "opened", String.valueOf(blueLockToken.getId()));
                        refreshButtonStates("opened", "bluelock");
                        lockOperated(true, "bluelock", workOrderData.getSiteAccessId(), LocalDb.getUid(), String.valueOf(blueLockToken.getId()), new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // The success message is the access-granted text followed by the
                                // token name, for example "<access granted> Gate 1".
                                showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.access_granted) + " " + blueLockToken.getName());
                            }

                            @Override
                            public void onFailure(iCryptoError error) {
                                showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                            }
                        });
                    }
                    break;
                case "4":
                    // Code "4" ends the operation. The error dialog's message is only the token
                    // name.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
                    LoggerImpl.getInstance().w(TAG, "Response: Bluelock pin error");
                    responseReceivedFromBlueLock = true;
                    showLoadingProgress(context.getResources().getString(R.string.error_title), blueLockToken.getName());
                    break;
                case "5":
                    LoggerImpl.getInstance().w(TAG, "Response: Standdown open");
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
                    responseReceivedFromBlueLock = true;
                    // Read from the site's additional info map and cast to Boolean. A missing
                    // entry gives null, which Boolean.TRUE.equals treats as false, so the
                    // stand-down goes ahead.
                    Boolean isCheckStandDown = (Boolean) workOrderData.getSynopsisFields().getSiteAdditionalInfoMap().get("checkBluelockStanddown");
                    if (Boolean.TRUE.equals(isCheckStandDown)) {
                        // When the site asks for the check, this code ends the stand-down with an
                        // error, and nothing is reported to the server.
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), "Door is still open. Please make sure door is closed correctly and then proceed with Stand Down");
                    } else {
                        if (lockFunction.equalsIgnoreCase("STANDDOWN")) {
                            // This branch uses the lockId field for the status update and report,
                            // while codes "3" and "6" use the token's id. The two match only when
                            // the lookup found the token by this lockId.
                            LocalDb.updateLockPhysicalStatus(workOrderData, "bluelock", "completed", String.valueOf(lockId));
                            lockOperated(false, "bluelock", workOrderData.getSiteAccessId(), LocalDb.getUid(), String.valueOf(lockId), new iCryptoCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            proceedWithStandDown(false);
                                        }
                                    }, 500);
                                }

                                @Override
                                public void onFailure(iCryptoError error) {
                                    showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                                }
                            });
                        }
                    }
                    break;
                case "6":
                    LoggerImpl.getInstance().w(TAG, "Response: Standdown closed");
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
                    responseReceivedFromBlueLock = true;
                    // Unlike code "3", the physical status is not changed here.
                    // proceedWithStandDown later writes "completed" to both status fields.
                    lockOperated(false, "bluelock", workOrderData.getSiteAccessId(), LocalDb.getUid(), String.valueOf(blueLockToken.getId()), new iCryptoCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    proceedWithStandDown(false);
                                }
                            }, 500);
                        }

                        @Override
                        public void onFailure(iCryptoError error) {
                            showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                        }
                    });
                    break;
                default:
                    LoggerImpl.getInstance().w(TAG, "Response: Bluetooth Error");
                    LoggerImpl.getInstance().w(TAG, "Bluetooth Error " + blueLockToken.getName());
                    // The flag is set before the error is shown so that the watchdog does not
                    // report the same failure again.
                    responseReceivedFromBlueLock = true;
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
                    showLoadingProgress(context.getResources().getString(R.string.error_title), "Failed to communicate " + blueLockToken.getName() + " Please try again.");
                    break;
            }
        }
    };
    /**
     * Lock identifier as a string. It goes into every request log and is parsed to an int to pick
     * the matching token.
     */
    String lockId;
    /**
     * True once the current operation has reached a final outcome. The watchdogs act only while it
     * is false. It is cleared in the constructor and on response code "2", and set by every
     * terminal branch.
     */
    private boolean responseReceivedFromBlueLock;

    /**
     * Keeps the lock id for later lookup. The uid is passed on to Lock, and the first operation
     * starts with no response recorded.
     */
    public BlueLock(String uid, String lockId) {
        super(uid);
        responseReceivedFromBlueLock = false;
        this.lockId = lockId;
    }

    /**
     * Entry point that checks the global network flag, the in-progress flag and the location
     * setting, in that order, before authenticating. Bluetooth is not checked because this path
     * never contacts the lock.
     */
    @Override
    public void enableAccess() {
        LoggerImpl.getInstance().i(TAG, "Inside enableAccess");
        AnalyticsHelper.logButtonClickEvent("Enable Access", "BlueLock");
        if (HomeActivity.networkActivityInProgress) {
            LoggerImpl.getInstance().w(TAG, "Network Activity is in progress, returning from enable access");
            return;
        }

        if (isActivityInProgress()) {
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so returning from enable access");
            return;
        }

        // Unlike the two busy checks, which return silently, a disabled location setting shows an
        // error dialog.
        if (!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from enable access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }
        proceedWithEnableAccess();
    }

    /**
     * Authenticates an enable-access event and, on a normal site, stores the returned lock tokens
     * so that requestAccess and standDown can find them later without another fetch.
     */
    private void proceedWithEnableAccess() {

        // Hashtable rejects null keys and values with NullPointerException, so the site access id
        // and lockId must be non-null when this map is built.
        Map requestLogs = new Hashtable<>();
        requestLogs.put("eventName", "enable-access");
        requestLogs.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        requestLogs.put("lockType", "bluelock");
        requestLogs.put("lockId", lockId);

        // The progress text is the compliance-reporting string on shared sites and the
        // enabling-access string otherwise. The two boolean flags differ from the ones
        // requestAccess and proceedWithStandDown pass.
        doAuthN(LocalDb.getUid(), requestLogs, isSharedSite ? activity.getResources().getString(R.string.compliance_reporting) : activity.getResources().getString(R.string.enabling_access), false, false, response -> {
            // Computed before the branch because both paths use it. Shared sites store it as the
            // team check-in flag, and normal sites pass it to the success dialog.
            boolean siteNameKnown = LocalDb.shouldShowTeamCheckInForSite(workOrderData.getSiteAccessId());
            if (isSharedSite) {
                LocalDb.setShowTeamCheckInDialogue(siteNameKnown);
                // On shared sites no tokens are stored. After two seconds the progress is hidden
                // and the REFRESH_SARS action is sent through Utility.openSamsApplication.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingProgress();
                        Utility.openSamsApplication(activity, "REFRESH_SARS");
                    }
                }, 2000);
            } else {
                // A response that is null or lacks a "data" array counts as a failure and shows
                // the generic unknown-error message.
                if (response != null && response.optJSONArray("data") != null) {
                    LoggerImpl.getInstance().i(TAG, "Request: " + "enabled-access");
                    LoggerImpl.getInstance().i(TAG, "LockType: " + "bluelock");

                    JSONArray blueLockTokensDataArray = response.optJSONArray("data");
                    // An empty array means the site has no locks of this type. The method returns
                    // before the lock status is set to "enabled".
                    if (blueLockTokensDataArray != null && blueLockTokensDataArray.length() != 0) {
                        // Gson turns the JSON array into token objects, which are stored under the
                        // site access id that requestAccess and standDown query.
                        List<BlueLockToken> blueLockTokensList = serializeBlueLockTokens(blueLockTokensDataArray);
                        LocalDb.updateBlueLockTokens(workOrderData.getSiteAccessId(), blueLockTokensList);
                    } else {
                        LoggerImpl.getInstance().i(TAG, "BlueLocks does not exist in the site!");
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_no_bluelocks));
                        return;
                    }

                    // The status is marked enabled only after the tokens are saved, so an enabled
                    // lock always has tokens stored from this call.
                    LocalDb.updateLockStatus(workOrderData, "bluelock", lockId, "enabled");
                    refreshButtonStates("enabled", "bluelock");
                    LoggerImpl.getInstance().i(TAG, "BlueLock Access is enabled");
                    showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.access_enabled), siteNameKnown);
                } else {
                    LoggerImpl.getInstance().w(TAG, "Error enabling the access.");
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.unknownError_msg1));
                }
            }
        });
    }

    /**
     * Entry point for opening the lock. It runs a chain of checks: busy flags, work order start
     * time, location, Bluetooth and, on Android 12 and later, Bluetooth runtime permissions. It
     * then registers the receiver and authenticates before looking up the token.
     */
    @Override
    public void requestAccess() {
        AnalyticsHelper.logButtonClickEvent("Request Access", "BlueLock");
        LoggerImpl.getInstance().i(TAG, "Inside requestAccess");

        if (HomeActivity.networkActivityInProgress) {
            LoggerImpl.getInstance().w(TAG, "Network activity is in progress, so returning from request access");
            return;
        }
        if (isActivityInProgress()) {
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so not going for the new one");
            return;
        }
        // Opening is refused until the work order's start time, converted from UTC to local time,
        // has passed.
        if (!Utility.isGivenDatePassed(Utility.convertUTCDateToLocal(workOrderData.getDetailedFields().getTruesaStartDateTime()))) {
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.open_lock_before_start));
            return;
        }
        if (!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }
        if (!Utility.isBluetoothEnabled()) {
            LoggerImpl.getInstance().w(TAG, "Bluetooth setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_bluetooth_off));
            return;
        }
        // The newer Bluetooth permissions exist only from API level S, so earlier versions skip
        // this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!EasyPermissions.hasPermissions(activity, HomeActivity.BLUETOOTH_PERMISSIONS_S)) {
                showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_bluetooth_permission_missing));
                return;
            }
        }
        // The stored tokens are read before the network call, and the lambda uses this snapshot.
        BlueLockTokensData blueLockTokensData = LocalDb.getBlueLockTokensData(workOrderData.getSiteAccessId());
        bluelockClass = new BluelockClass();
        // Unregistering before registering means repeated calls never leave the same receiver
        // registered twice, which would deliver each response code more than once.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("responseCode-Return"));

        Map requestLogs = new Hashtable<>();
        requestLogs.put("eventName", "request-access");
        requestLogs.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        requestLogs.put("lockType", "bluelock");
        requestLogs.put("lockName", "WorkOrderOptions.BLUELOCK");
        requestLogs.put("lockId", lockId);

        // The two boolean arguments are the same ones proceedWithStandDown passes, and they differ
        // from those in enableAccess.
        doAuthN(LocalDb.getUid(), requestLogs, isSharedSite ? activity.getResources().getString(R.string.compliance_reporting) : activity.getResources().getString(R.string.granting_access), true, false, response -> {
            LoggerImpl.getInstance().i(TAG, "Request: " + "request-access");
            LoggerImpl.getInstance().i(TAG, "LockType: " + "bluelock");
            // On shared sites no Bluetooth command is sent. Both statuses are set to "opened", the
            // open is reported, and after a successful report site condition reporting starts and
            // control passes to the other app.
            if (isSharedSite) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        LocalDb.updateLockStatus(workOrderData, "bluelock", lockId, "opened");
                        LocalDb.updateLockPhysicalStatus(workOrderData, "bluelock", "opened", lockId);
                        refreshButtonStates("opened", "bluelock");
                        lockOperated(true, "bluelock", workOrderData.getSiteAccessId(), LocalDb.getUid(), lockId, new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Site condition reporting starts here. It is completed or
                                        // failed later in onActivityResult for request code 93.
                                        SiteConditionReportingManager.startReporting(workOrderData.getSiteAccessId());
                                        hideLoadingProgress();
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
            } else {
                // Every failure path below unregisters the receiver registered above, since no
                // Bluetooth operation will start to end it.
                if (blueLockTokensData != null && blueLockTokensData.getTokens() != null && blueLockTokensData.getTokens().size() > 0) {
                    LoggerImpl.getInstance().i(TAG, "request access call is successful");
                    List<BlueLockToken> tokens = blueLockTokensData.getTokens();
                    try {
                        // lockId is parsed once and compared with each token id. For example, "12"
                        // matches the token with id 12, while "A12" throws NumberFormatException
                        // and shows an invalid-format error.
                        int targetLockId = Integer.parseInt(this.lockId);

                        boolean foundLock = false;
                        for (BlueLockToken token : tokens) {
                            // The first token with a matching id wins. Any later duplicates are
                            // ignored because of the break.
                            if (token.getId() == targetLockId) {
                                blueLockToken = token;
                                foundLock = true;
                                // Only openLock starts the search and the watchdog. The assignment
                                // on the line above is repeated inside openLock.
                                openLock(token);
                                break;
                            }
                        }

                        if (!foundLock) {
                            LoggerImpl.getInstance().w(TAG, "No BlueLock token found for lockId: " + this.lockId);
                            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
                            showLoadingProgress(activity.getResources().getString(R.string.error_title), "Lock ID " + this.lockId + " not found in available tokens");
                        }
                    } catch (NumberFormatException e) {
                        LoggerImpl.getInstance().w(TAG, "Invalid lockId format: " + this.lockId + " " + e.getLocalizedMessage());
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), "Invalid lock ID format: " + this.lockId);
                    }
                } else {
                    LoggerImpl.getInstance().w(TAG, "BlueLock tokens does not exist");
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_no_bluelocks));
                }
            }
        });
    }

    /**
     * Stand-down entry point with the same busy, location, Bluetooth and permission checks as
     * requestAccess, minus the start-time check. Only a lock still physically open needs the
     * Bluetooth close.
     */
    @Override
    public void standDown() {
        AnalyticsHelper.logButtonClickEvent("Stand Down", "BlueLock");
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
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }
        if (!Utility.isBluetoothEnabled()) {
            LoggerImpl.getInstance().w(TAG, "Bluetooth settings is turned off so returning from standDown");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_bluetooth_off));
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!EasyPermissions.hasPermissions(activity, HomeActivity.BLUETOOTH_PERMISSIONS_S)) {
                showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_bluetooth_permission_missing));
                return;
            }
        }
        // Shared sites report the stand-down directly and then post the stand-down record half a
        // second later, with no Bluetooth step.
        if (isSharedSite) {
            showLoadingProgress(activity.getResources().getString(R.string.loading_title), activity.getResources().getString(R.string.compliance_reporting));
            lockOperated(false, "bluelock", workOrderData.getSiteAccessId(), LocalDb.getUid(), lockId, new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            proceedWithStandDown(false);
                        }
                    }, 500);
                }

                @Override
                public void onFailure(iCryptoError error) {
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                }
            });
        } else {
            BlueLockTokensData blueLockTokensData = LocalDb.getBlueLockTokensData(workOrderData.getSiteAccessId());
            // If no lock of this type is physically open, nothing needs closing, and the
            // stand-down is recorded at once without a new BluelockClass or receiver.
            if (!Utility.physicalStatusOfAnyLockTypesOpened(workOrderData, "bluelock")) {
                proceedWithStandDown(false);
            } else {
                // Same fresh instance and single registration as in requestAccess, done before the
                // token lookup so that closeLock's search reports to this receiver.
                bluelockClass = new BluelockClass();
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
                LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("responseCode-Return"));
                // blueLockTokensData itself is not null-checked here, unlike in requestAccess, so
                // this branch relies on tokens having been stored for the site.
                if (blueLockTokensData.getTokens() != null && blueLockTokensData.getTokens().size() > 0) {
                    LoggerImpl.getInstance().i(TAG, "Stand-down call is successful");

                    List<BlueLockToken> tokens = blueLockTokensData.getTokens();
                    try {
                        // Same lookup as in requestAccess: lockId must parse to an int, and the
                        // first token with that id is closed.
                        int targetLockId = Integer.parseInt(this.lockId);

                        boolean foundLock = false;
                        for (BlueLockToken token : tokens) {
                            if (token.getId() == targetLockId) {
                                blueLockToken = token;
                                foundLock = true;
                                closeLock(token);
                                break;
                            }
                        }

                        if (!foundLock) {
                            LoggerImpl.getInstance().w(TAG, "No BlueLock token found for lockId in standDown: " + this.lockId);
                            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
                            showLoadingProgress(activity.getResources().getString(R.string.error_title), "Lock ID " + this.lockId + " not found in available tokens");
                        }
                    } catch (NumberFormatException e) {
                        LoggerImpl.getInstance().w(TAG, "Invalid lockId format in standDown: " + this.lockId + " " + e.getLocalizedMessage());
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), "Invalid lock ID format: " + this.lockId);
                    }
                } else {
                    LoggerImpl.getInstance().i(TAG, "Error while calling Stand-down call, BlueLocks does not exist in the site!");
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_no_bluelocks));
                }
            }
        }
    }

    /**
     * Authenticates a stand-down event and then marks both the lock status and the physical status
     * completed and refreshes the buttons. It is reached from the receiver's completion codes and
     * directly from standDown.
     */
    private void proceedWithStandDown(boolean noStandDown) {
        Map requestLogs = new Hashtable<>();
        requestLogs.put("eventName", "stand-down");
        requestLogs.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        requestLogs.put("lockType", "bluelock");
        requestLogs.put("lockName", "WorkOrderOptions.BLUELOCK");
        // Recorded in the request log as a boolean. Every call in this class passes false.
        requestLogs.put("no_standdown", noStandDown);
        requestLogs.put("lockId", lockId);

        doAuthN(LocalDb.getUid(), requestLogs, isSharedSite ? activity.getResources().getString(R.string.compliance_reporting) : activity.getResources().getString(R.string.stand_down_in_process), true, false, response -> {
            LoggerImpl.getInstance().i(TAG, "Request: " + "stand-down");
            LoggerImpl.getInstance().i(TAG, "LockType: " + "bluelock");
            // These updates run inside the doAuthN callback, so the local statuses change only
            // when that call delivers a response.
            LocalDb.updateLockStatus(workOrderData, "bluelock", lockId, "completed");
            LocalDb.updateLockPhysicalStatus(workOrderData, "bluelock", "completed", lockId);
            refreshButtonStates("completed", "bluelock");

            // On shared sites the two-second delay is followed by hiding progress and sending
            // REFRESH_SARS, matching the enable-access flow. Normal sites show a completion
            // dialog.
            if (isSharedSite) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingProgress();
                        Utility.openSamsApplication(activity, "REFRESH_SARS");
                    }
                }, 2000);
            } else {
                showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.stand_down_completed));
            }
        });
    }

    /**
     * Finishes the site condition reporting started in requestAccess. Only request code 93 is
     * handled, and results for other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 93) {
            if (resultCode == Activity.RESULT_OK) {
                // A success needs both RESULT_OK and a true "success" extra. A missing extra or a
                // null intent counts as a failure.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null && data.getBooleanExtra("success", false)) {
                            SiteConditionReportingManager.completeReporting(workOrderData.getSiteAccessId());
                        } else {
                            SiteConditionReportingManager.failReporting(workOrderData.getSiteAccessId());
                            Toast.makeText(activity, "Failed to save data", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Any result other than RESULT_OK, such as cancellation, fails the reporting and
                // shows a short toast.
                SiteConditionReportingManager.failReporting(workOrderData.getSiteAccessId());
                Toast.makeText(activity, "Operation cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when every token reports isStoodDown, and stops at the first one that does
     * not. An empty list returns true, while a null token list would throw.
     */
    public boolean isAllLocksStoodDown(BlueLockTokensData blueLockTokensData) {
        boolean allStoodDown = true;
        List<BlueLockToken> tokens = blueLockTokensData.getTokens();
        for (BlueLockToken token : tokens) {
            if (!token.isStoodDown()) {
                allStoodDown = false;
                break;
            }
        }
        return allStoodDown;
    }

    /**
     * Converts the JSON array to its string form and lets Gson map each object onto BlueLockToken
     * by field name.
     */
    private List<BlueLockToken> serializeBlueLockTokens(JSONArray blueLockTokensDataArray) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, which a plain
        // List.class would lose, so Gson builds BlueLockToken objects instead of maps.
        Type type = new TypeToken<List<BlueLockToken>>() {
        }.getType();
        return gson.fromJson(blueLockTokensDataArray.toString(), type);
    }

    /**
     * Shows the unit selection dialog
     *
     * @param blueLockTokensList Tokens to be displayed
     */
    private void showMultipleUnitsUI(List<BlueLockToken> blueLockTokensList, int lockOperation) {
        // lockOperation 0 means open, and any other value means close. The sheet is shown first,
        // then its header and rows are filled in.
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
        View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_lock_selection, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        ((TextView) sheetView.findViewById(R.id.title_select_lock)).setText("Select Bluelock");

        TextView remedyRefTv = sheetView.findViewById(R.id.remedyRefNo_tv);
        // A null or empty remedy reference shows "NA" instead.
        if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getRemedySarID() != null && !workOrderData.getSynopsisFields().getRemedySarID().equalsIgnoreCase("")) {
            remedyRefTv.setText("Remedy Ref: #" + workOrderData.getSynopsisFields().getRemedySarID());
        } else {
            remedyRefTv.setText("Remedy Ref: # NA");
        }

        TextView wfmTaskTv = sheetView.findViewById(R.id.wfmTaskID);

        // Priority order is the Streamline task id, then the Mateline task id, then the WFM task
        // id. The first two only need to be non-null, while the WFM id must also be non-empty.
        // Otherwise a dash is shown.
        if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getStreamlineTaskID() != null) {
            wfmTaskTv.setText("Streamline Task ID: " + workOrderData.getSynopsisFields().getStreamlineTaskID());
        } else if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getMatelineTaskID() != null) {
            wfmTaskTv.setText("Mateline Task ID: " + workOrderData.getSynopsisFields().getMatelineTaskID());
        } else if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getWfmTaskID() != null && !workOrderData.getSynopsisFields().getWfmTaskID().equalsIgnoreCase("")) {
            wfmTaskTv.setText("WFM Task ID: " + workOrderData.getSynopsisFields().getWfmTaskID());
        } else {
            wfmTaskTv.setText("WFM Task ID: - ");
        }

        TextView sarIdTv = sheetView.findViewById(R.id.sarID);

        // The site access id is shown after "SAR ID: -", and a dash alone is shown when the id is
        // empty.
        if (workOrderData != null && !(workOrderData.getSiteAccessId().equalsIgnoreCase(""))) {
            sarIdTv.setText("SAR ID: -" + workOrderData.getSiteAccessId());
        } else {
            sarIdTv.setText("SAR ID: - ");
        }

        Button cancelButton = (Button) sheetView.findViewById(R.id.cancelButton);
        // Cancelling also hides the loading progress, so the screen behind the sheet is usable
        // again.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.logButtonClickEvent(cancelButton.getText().toString(), "BlueLock");
                hideLoadingProgress();
                mBottomSheetDialog.cancel();
            }
        });
        // The back key is handled only on key release, and returning true consumes the event. The
        // press half returns false and falls through to default handling.
        mBottomSheetDialog.setOnKeyListener((DialogInterface.OnKeyListener) (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                mBottomSheetDialog.cancel();
                hideLoadingProgress();
                return true;
            }
            return false;
        });

        LinearLayout unit1Layout = sheetView.findViewById(R.id.unit1Layout);
        LinearLayout unit2Layout = sheetView.findViewById(R.id.unit2Layout);
        LinearLayout unit3Layout = sheetView.findViewById(R.id.unit3Layout);
        LinearLayout unit4Layout = sheetView.findViewById(R.id.unit4Layout);
        LinearLayout unit5Layout = sheetView.findViewById(R.id.unit5Layout);
        LinearLayout unit6Layout = sheetView.findViewById(R.id.unit6Layout);

        // All rows start hidden, and the loop below reveals only as many as there are tokens.
        unit1Layout.setVisibility(View.GONE);
        unit2Layout.setVisibility(View.GONE);
        unit3Layout.setVisibility(View.GONE);
        unit4Layout.setVisibility(View.GONE);
        unit5Layout.setVisibility(View.GONE);
        unit6Layout.setVisibility(View.GONE);

        // i picks the layout row. Tokens at positions 0 to 4 fill rows 1 to 5.
        int i = 0;
        for (BlueLockToken token : blueLockTokensList) {
            // This local copy shadows the field, so each row's listener keeps its own token rather
            // than the last one assigned.
            final BlueLockToken blueLockToken = token;
            String title;
            TextView unitText = null;

            // Rows read "id: name", for example "7: Gate", or just the id when the name is null or
            // empty.
            if (token.getName() != null && !token.getName().equalsIgnoreCase("")) {
                title = token.getId() + ": " + token.getName();
            } else {
                title = token.getId() + "";
            }

            switch (i) {
                case 0:
                    unitText = (TextView) sheetView.findViewById(R.id.unit1Text);
                    unit1Layout.setVisibility(View.VISIBLE);
                    // A token already stood down is greyed out and gets no click listener, so it
                    // cannot be chosen again.
                    if (token.isStoodDown()) {
                        unit1Layout.setEnabled(false);
                        unit1Layout.setClickable(false);
                        unitText.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unit1Layout.setEnabled(true);
                        unit1Layout.setClickable(true);
                        unitText.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));

                        unit1Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The sheet is cancelled at once, and the open or close starts 500
                                // ms later on the main looper.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (lockOperation == 0) {
                                            AnalyticsHelper.logButtonClickEvent("Open Lock", "BlueLock");
                                            openLock(blueLockToken);
                                        } else {
                                            AnalyticsHelper.logButtonClickEvent("Close Lock", "BlueLock");
                                            closeLock(blueLockToken);
                                        }
                                    }
                                }, 500);
                                mBottomSheetDialog.cancel();
                            }
                        });
                    }
                    break;
                // Second row, with the same enabled and disabled handling as the first.
                case 1:
                    unit2Layout.setVisibility(View.VISIBLE);
                    unitText = (TextView) sheetView.findViewById(R.id.unit2Text);
                    if (token.isStoodDown()) {
                        unit2Layout.setEnabled(false);
                        unit2Layout.setClickable(false);
                        unitText.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unit2Layout.setEnabled(true);
                        unit2Layout.setClickable(true);
                        unitText.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));

                        unit2Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (lockOperation == 0) {
                                            AnalyticsHelper.logButtonClickEvent("Open Lock", "BlueLock");
                                            openLock(blueLockToken);
                                        } else {
                                            AnalyticsHelper.logButtonClickEvent("Close Lock", "BlueLock");
                                            closeLock(blueLockToken);
                                        }
                                    }
                                }, 500);
                                mBottomSheetDialog.cancel();
                            }
                        });
                    }
                    break;
                // Third row, wired the same way.
                case 2:
                    unitText = (TextView) sheetView.findViewById(R.id.unit3Text);
                    unit3Layout.setVisibility(View.VISIBLE);
                    if (token.isStoodDown()) {
                        unit3Layout.setEnabled(false);
                        unit3Layout.setClickable(false);
                        unitText.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unit3Layout.setEnabled(true);
                        unit3Layout.setClickable(true);
                        unitText.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));

                        unit3Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (lockOperation == 0) {
                                            AnalyticsHelper.logButtonClickEvent("Open Lock", "BlueLock");
                                            openLock(blueLockToken);
                                        } else {
                                            AnalyticsHelper.logButtonClickEvent("Close Lock", "BlueLock");
                                            closeLock(blueLockToken);
                                        }
                                    }
                                }, 500);
                                mBottomSheetDialog.cancel();
                            }
                        });
                    }
                    break;
                // Fourth row, wired the same way.
                case 3:
                    unitText = (TextView) sheetView.findViewById(R.id.unit4Text);
                    unit4Layout.setVisibility(View.VISIBLE);
                    if (token.isStoodDown()) {
                        unit4Layout.setEnabled(false);
                        unit4Layout.setClickable(false);
                        unitText.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unit4Layout.setEnabled(true);
                        unit4Layout.setClickable(true);
                        unitText.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));

                        unit4Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (lockOperation == 0) {
                                            AnalyticsHelper.logButtonClickEvent("Open Lock", "BlueLock");
                                            openLock(blueLockToken);
                                        } else {
                                            AnalyticsHelper.logButtonClickEvent("Close Lock", "BlueLock");
                                            closeLock(blueLockToken);
                                        }
                                    }
                                }, 500);
                                mBottomSheetDialog.cancel();
                            }
                        });
                    }
                    break;
                // Fifth row. It uses a lambda listener but behaves like the others.
                case 4:
                    unitText = (TextView) sheetView.findViewById(R.id.unit5Text);
                    unit5Layout.setVisibility(View.VISIBLE);
                    if (token.isStoodDown()) {
                        unit5Layout.setEnabled(false);
                        unit5Layout.setClickable(false);
                        unitText.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unit5Layout.setEnabled(true);
                        unit5Layout.setClickable(true);
                        unitText.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));
                        unit5Layout.setOnClickListener(unstandedView -> {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (lockOperation == 0) {
                                        AnalyticsHelper.logButtonClickEvent("Open Lock", "BlueLock");
                                        openLock(blueLockToken);
                                    } else {
                                        AnalyticsHelper.logButtonClickEvent("Close Lock", "BlueLock");
                                        closeLock(blueLockToken);
                                    }
                                }
                            }, 500);
                            mBottomSheetDialog.cancel();
                        });
                    }
                    break;

            }
            // A token with no matching case leaves unitText null, so no title is set for it.
            if (unitText != null) {
                unitText.setText(title);
            }
            i++;
        }
    }

    /**
     * Opens the given lock over Bluetooth.
     */
    private void openLock(BlueLockToken blueLockToken1) {
        // Shared state for the receiver is set first. The token selects the device, "OPEN" selects
        // the branch on code "3", and the retry counter starts again at zero.
        blueLockToken = blueLockToken1;
        lockFunction = "OPEN";
        retryCount = 0; // Reset retry count
        showLoadingProgress(activity.getResources().getString(R.string.str_loading), activity.getResources().getString(R.string.str_connecting_to_bluelock));
        Handler handler = new Handler(Looper.getMainLooper());
        // The first search starts three seconds after the progress dialog appears and uses
        // whichever BluelockClass was last assigned.
        handler.postDelayed(() -> bluelockClass.searchForBluelock(activity, blueLockToken1.getMac_address()), 3000);

        Handler handler2 = new Handler(Looper.getMainLooper());
        // Watchdog: if no final response has arrived 70 seconds after this call, the scan stops,
        // the receiver is unregistered and an error is shown. A terminal response code sets the
        // flag first, which turns this into a no-op.
        handler2.postDelayed(() -> {
            if (!responseReceivedFromBlueLock) {
                LoggerImpl.getInstance().w(TAG, "Response: Bluetooth Error");
                LoggerImpl.getInstance().w(TAG, "Bluetooth Error " + blueLockToken.getName());
                responseReceivedFromBlueLock = true;
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
                // Stopping the scan keeps a late "1" retry or "2" access step from running after
                // the error is shown.
                bluelockClass.stopAccessLockScan();
                showLoadingProgress(activity.getResources().getString(R.string.error_title), "Failed to communicate " + blueLockToken.getName() + " Please try again.");
            }
        }, 70000);

    }

    /**
     * Proceeds with stand-down for the lock.
     */
    private void closeLock(BlueLockToken blueLockToken1) {
        // Mirrors openLock with "STANDDOWN", so codes "3" and "5" follow the stand-down branches.
        blueLockToken = blueLockToken1;
        lockFunction = "STANDDOWN";
        retryCount = 0; // Reset retry count
        showLoadingProgress(activity.getResources().getString(R.string.str_loading), activity.getResources().getString(R.string.str_connecting_to_bluelock));
        Handler handler = new Handler(Looper.getMainLooper());
        // The first search waits four seconds, one second longer than in openLock.
        handler.postDelayed(() -> bluelockClass.searchForBluelock(activity, blueLockToken1.getMac_address()), 4000);

        Handler handler2 = new Handler(Looper.getMainLooper());
        // Same 70-second watchdog as openLock, checking the same shared flag.
        handler2.postDelayed(() -> {
            if (!responseReceivedFromBlueLock) {
                LoggerImpl.getInstance().w(TAG, "Response: Bluetooth Error");
                LoggerImpl.getInstance().w(TAG, "Bluetooth Error " + blueLockToken.getName());
                responseReceivedFromBlueLock = true;
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
                bluelockClass.stopAccessLockScan();
                showLoadingProgress(activity.getResources().getString(R.string.error_title), "Failed to communicate " + blueLockToken.getName() + " Please try again.");
            }
        }, 70000);
    }


}

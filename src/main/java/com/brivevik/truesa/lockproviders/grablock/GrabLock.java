/*
 * GrabLock runs one lock's enable-access, request-access and stand-down flows. Each user action
 * first passes guard checks: no network or other activity in progress, location on, and Wi-Fi on
 * for the lock operations. It then either sends an authenticated event through the inherited
 * doAuthN or talks to the lock over local HTTP. Enable access stores the site's lock tokens (pins)
 * in LocalDb, and request access and stand down read them back. They also probe which of two local
 * lock addresses answers and post the open or close pin as a form. The lock's HTML reply is
 * reduced to its "flashed" text, which decides whether pin use and physical status are recorded, a
 * pin resync is saved for the next enable access, or an error is shown.
 */
package com.brivevik.truesa.lockproviders.grablock;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * One instance stands for a single grablock on a work order; workOrderData, activity and the
 * dialog helpers come from Lock.
 */
public class GrabLock extends Lock {
    /**
     * Used both as the log tag and as the screen name in analytics button events.
     */
    final String TAG = "GrabLock";
    /**
     * Sent as "lockId" in every server event, and compared with each token's lockId to pick the
     * pin set used on the lock.
     */
    String lockId;
    // Address of a managed lock
    public static String managedIpAddress = "http://192.168.11.1";
    // Address of an unmanaged lock
    public static String unManagedIpAddress = "http://192.168.4.1";

    /**
     * The name goes to Lock; lockId is kept here and must be non-null, because it is put into
     * Hashtable parameter maps.
     */
    public GrabLock(String lockName, String lockId) {
        super(lockName);
        this.lockId=lockId;
    }

    /**
     * Only delegates to Lock, which keeps the activity used for resources, dialogs and UI-thread
     * posts.
     */
    @Override
    public void setContext(Activity activity) {
        super.setContext(activity);
    }



    /**
     * Returns silently while a network call or another lock action is running; only a disabled
     * location setting produces an error dialog.
     */
    @Override
    public void enableAccess() {
        AnalyticsHelper.logButtonClickEvent("Enable Access", TAG);
        if (HomeActivity.networkActivityInProgress) {
            return;
        }
        if (isActivityInProgress()) {
            LoggerImpl.getInstance().i(TAG, "Activity already in progress so not going for the new one");
            return;
        }
        if (!Utility.isLocationEnabled(activity)) {
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
        } else {
            proceedWithEnableAccess();
        }
    }

    /**
     * When an earlier open or close got an "Invalid HOTP" reply, sendRequest saved a sync flag,
     * counter and lock id. In that case the counter is synced first, and syncGrablockPins calls
     * back into this method after clearing the flag, so the second pass sends the normal
     * enable-access event.
     */
    private void proceedWithEnableAccess() {
        if(LocalDb.getGrabLockSyncPinRequired()){
            syncGrablockPins(LocalDb.getGrabLockSyncLockId(),LocalDb.getGrabLockSyncPIN());
        }else{
            // Hashtable throws NullPointerException on null values, so the site access id and
            // lockId must be non-null before these puts.
            Map<String, Object> params = new Hashtable<>();
            params.put("eventName", "enable-access");
            params.put("siteAccessRequestId", workOrderData.getSiteAccessId());
            params.put("lockType", "grablock");
            params.put("lockId", lockId);
            LoggerImpl.getInstance().i(TAG, "enableAccess GrabLock");
            doAuthN(LocalDb.getUid(), params, activity.getResources().getString(R.string.enabling_access), false, false, jsonObject -> {
                // A reply without a "locks" array, or no reply object, counts as failure; nothing
                // is stored and the generic error is shown.
                if (jsonObject != null && jsonObject.optJSONArray("locks") != null) {
                    JSONArray grabLocks = jsonObject.optJSONArray("locks");
                    LoggerImpl.getInstance().i(TAG, "Request: enabled-access");
                    LoggerImpl.getInstance().i(TAG, "LockType: grablock");
                    // An empty array means the site has no grablock: no tokens are saved and the
                    // lock status is left unchanged.
                    if (grabLocks == null || grabLocks.length() == 0) {
                        LoggerImpl.getInstance().i(TAG, "GrabLock does not exist in the site!");
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_no_bluelocks));
                        return;
                    } else {
                        // Gson maps each object in the array onto GrabLockToken, and the list is
                        // stored under the site access id for the later open and close steps.
                        List<GrabLockToken> blueLockTokens = serializeBlueLockTokens(grabLocks);
                        LocalDb.updateGrabLockTokens(workOrderData.getSiteAccessId(),blueLockTokens);
                    }
                    // The status is saved before the buttons are refreshed, so the refresh can see
                    // "enabled" for this lock.
                    LocalDb.updateLockStatus(workOrderData, "grablock", lockId, "enabled");
                    refreshButtonStates("enabled", "grablock");
                    LoggerImpl.getInstance().i(TAG,"GrabLock Access is enabled");
                    // The team check-in flag is passed to the success dialog so the superclass can
                    // add that step for sites that need it.
                    boolean isTeamCheckInRequired = LocalDb.shouldShowTeamCheckInForSite(workOrderData.getSiteAccessId());
                    showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.access_enabled), isTeamCheckInRequired);
                } else {
                    LoggerImpl.getInstance().w(TAG,"Error enabling the access.");
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.unknownError_msg1));
                }
            });
        }
    }

    /**
     * Unlike stand down, opening is refused until the work order's start time has passed. Wi-Fi is
     * required because the lock is reached over the local network.
     */
    @Override
    public void requestAccess() {
        AnalyticsHelper.logButtonClickEvent("Request Access", TAG);
        LoggerImpl.getInstance().i(TAG, "Inside requestAccess");
        if (HomeActivity.networkActivityInProgress) {
            LoggerImpl.getInstance().w(TAG, "Network activity is in progress, so returning from request access");
            return;
        }
        if (isActivityInProgress()) {
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so not going for the new one");
            return;
        }
        // The stored start time is in UTC; it is converted to local time before being compared
        // with now.
        boolean isTruesaStarted = Utility.isGivenDatePassed(Utility.convertUTCDateToLocal(workOrderData.getDetailedFields().getTruesaStartDateTime()));
        if (!isTruesaStarted) {
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.open_lock_before_start));
            return;
        }
        if (!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }
        if (!Utility.isWifiConnected(activity)) {
            LoggerImpl.getInstance().w(TAG, "Wifi setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_wifi_off));
            return;
        }

        // Checked before probing the lock: with no stored tokens, or with every token's open pin
        // used, a success message is shown instead of an error.
        GrabLockTokensData grabLockTokensData = LocalDb.getGrabLockTokensData(workOrderData.getSiteAccessId());
        if (grabLockTokensData == null || isAllLocksOpened(grabLockTokensData)) {
            LoggerImpl.getInstance().i(TAG, "All open pins are used");
            showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.grablock_all_open_pins_used));
        } else {
            checkManagedGrabLockIsAvailable(true);
        }
    }

    /**
     * Tries the managed address first and the unmanaged one only if that fails. Either success
     * leads to the same next step, chosen by requestAccess: true opens, false closes. The error
     * dialog appears only when neither address answers.
     */
    private void checkManagedGrabLockIsAvailable(boolean requestAccess) {
        // The loading dialog stays up across both probes and is replaced by whatever the next step
        // shows.
        showLoadingProgress("Loading", "Verifying connection with Grablock");
        Utility.isURLReachable(activity, managedIpAddress, 3, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (requestAccess) {
                    proceedWithRequestAccess();
                } else {
                    proceedWithStandDown();
                }
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                // Fallback probe, reached only after the managed address did not answer.
                Utility.isURLReachable(activity, unManagedIpAddress, 3, new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (requestAccess) {
                            proceedWithRequestAccess();
                        } else {
                            proceedWithStandDown();
                        }
                    }

                    @Override
                    public void onFailure(iCryptoError iCryptoError) {
                        // Posted to the UI thread because the dialog and resources are used from a
                        // reachability callback.
                        activity.runOnUiThread(() -> {
                            LoggerImpl.getInstance().w(TAG, "Wifi setting is turned on but not reachable to Managed or UnManaged Lock");
                            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_wifi_on_not_reachable));
                        });
                    }
                });
            }
        });
    }

    /**
     * pinToSync is the counter parsed from the lock's "Invalid HOTP" message, and lockId is the
     * token lock id saved with it, which may differ from this instance's field.
     */
    private void syncGrablockPins(String lockId, int pinToSync){
        Map<String, Object> params = new Hashtable<>();
        params.put("eventName","sync-grablock");
        params.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        params.put("lockId",lockId);
        params.put("hotpCounter",pinToSync);
        doAuthN(LocalDb.getUid(),params,activity.getResources().getString(R.string.enabling_access), false, true, (JSONObject jsonObject) -> {
            LoggerImpl.getInstance().i(TAG, "Request: sync-grablock");
            LoggerImpl.getInstance().i(TAG, "LockType: grablock");
            //reset syncPIN flags
            LocalDb.saveGrabLockSyncPinRequired(false);
            // The flag is cleared before re-entering, so proceedWithEnableAccess takes the
            // enable-access branch and does not sync again.
            proceedWithEnableAccess();
        });

    }

    /**
     * Reached from the reachability callbacks, so the work is posted to the UI thread. The token
     * check is repeated with fresh LocalDb data before the request-access event is sent. On the
     * server's reply, the lock is marked opened, and the token for this lockId is used to open the
     * lock over HTTP.
     */
    private void proceedWithRequestAccess() {
        activity.runOnUiThread(() -> {
            GrabLockTokensData grabLockTokensData = LocalDb.getGrabLockTokensData(workOrderData.getSiteAccessId());
            if (grabLockTokensData == null || isAllLocksOpened(grabLockTokensData)) {
                LoggerImpl.getInstance().i(TAG, "All open pins are used");
                showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.grablock_all_open_pins_used));
            } else {
                Map<String, Object> params = new Hashtable<>();
                params.put("eventName", "request-access");
                params.put("siteAccessRequestId", workOrderData.getSiteAccessId());
                params.put("lockType", "grablock");
                params.put("lockName", "WorkOrderOptions.GrabLock");
                params.put("lockId", lockId);

                // The reply body is not inspected; reaching this callback is taken as permission
                // to open the lock.
                doAuthN(LocalDb.getUid(), params, activity.getResources().getString(R.string.granting_access), true, false, (JSONObject jsonObject) -> {
                    LoggerImpl.getInstance().i(TAG, "Request: request-access");
                    LoggerImpl.getInstance().i(TAG, "LockType: grablock");
                    // The status becomes "opened" here, before the lock is operated; the physical
                    // status is only written in sendRequest after the lock confirms.
                    LocalDb.setGrablockOpenClosedClicked(true);
                    LocalDb.updateLockStatus(workOrderData, "grablock", lockId, "opened");
                    if (grabLockTokensData != null && grabLockTokensData.getTokens() != null && grabLockTokensData.getTokens().size() > 0) {
                        LoggerImpl.getInstance().i(TAG, "request access call is successful");
                        try {
                            // The first token whose lockId equals this instance's is used;
                            // Objects.equals treats two nulls as equal.
                            for (GrabLockToken blockLock : grabLockTokensData.getTokens()) {
                                if (Objects.equals(blockLock.getLockId(), lockId)) {
                                    openLock(blockLock);
                                    return;
                                }
                            }
                            // If no matching lockId was found
                            LoggerImpl.getInstance().w(TAG, "No BlueLock token found for lockId: " + lockId);
                            // Shown when the server accepted the request but the stored tokens
                            // hold no entry for this lockId.
                            showLoadingProgress(activity.getResources().getString(R.string.error_title), "Lock ID " + lockId + " not found in available tokens");
                        } catch (Exception e) {
                            LoggerImpl.getInstance().w(TAG, "Invalid lockId format: " + lockId + " " + e.getLocalizedMessage());
                            showLoadingProgress(activity.getResources().getString(R.string.error_title), "Invalid lock ID format: " + e.getLocalizedMessage());
                        }
                    } else {
                        LoggerImpl.getInstance().w(TAG, "BlueLock tokens does not exist");
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_no_bluelocks));
                    }
                },false);
            }
        });
    }

    /**
     * Mirrors requestAccess but checks closed pins and has no start-time check. The lock is only
     * operated when a grablock is physically open; otherwise just the stand-down event is sent.
     */
    @Override
    public void standDown() {

        AnalyticsHelper.logButtonClickEvent("Stand Down", TAG);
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
        if (!Utility.isWifiConnected(activity)) {
            LoggerImpl.getInstance().w(TAG, "Wifi setting is turned off so returning from standDown access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_wifi_off));
            return;
        }
        GrabLockTokensData grabLockTokensData = LocalDb.getGrabLockTokensData(workOrderData.getSiteAccessId());
        if (grabLockTokensData == null || isAllLocksStoodDown(grabLockTokensData)) {
            LoggerImpl.getInstance().i(TAG, "All closed pins are used");
            showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.grablock_all_closed_pins_used));
        } else {
            if(!Utility.physicalStatusOfAnyLockTypesOpened(workOrderData,"grablock")) {
                // No grablock was physically opened, so stand down without operating the lock
                proceedWithStandDownFidoCall(activity.getResources().getString(R.string.stand_down_completed));
            }else{
                // A grablock is physically open, so it must be closed over the local network
                // first; the stand-down event follows from sendRequest.
                checkManagedGrabLockIsAvailable(false);
            }
        }
    }

    /**
     * Called directly from standDown with the generic completion text, or from sendRequest 500 ms
     * after a confirmed close with a message naming the lock. If another grablock is still
     * physically open, only the message is shown and no event is sent. Otherwise the stand-down
     * event marks this lock completed.
     */
    private void proceedWithStandDownFidoCall(String responseMessage){
        // The stand-down event is only sent once no grablock is physically open
        if(Utility.physicalStatusOfAnyLockTypesOpened(workOrderData,"grablock")){
            showLoadingProgress(activity.getResources().getString(R.string.success_title), responseMessage);
        }else {
            Map<String, Object> params = new Hashtable<>();
            params.put("eventName", "stand-down");
            params.put("siteAccessRequestId", workOrderData.getSiteAccessId());
            params.put("lockType", "grablock");
            params.put("lockName", "WorkOrderOptions.GRABLOCK");
            params.put("lockId", lockId);

            doAuthN(LocalDb.getUid(), params, activity.getResources().getString(R.string.stand_down_in_process), true, false, (JSONObject jsonObject) -> {
                LocalDb.setGrablockOpenClosedClicked(true);
                LoggerImpl.getInstance().i(TAG, "Request: stand-down");
                LoggerImpl.getInstance().i(TAG, "LockType: grablock");
                // "completed" is saved and the buttons are refreshed before the success dialog, so
                // the screen shows the final state behind it.
                LocalDb.updateLockStatus(workOrderData, "grablock", lockId, "completed");
                refreshButtonStates("completed", "grablock");
                showLoadingProgress(activity.getResources().getString(R.string.success_title), responseMessage);
            }, false);
        }
    }

    /**
     * Runs on the UI thread after the reachability probe. It repeats the closed-pin check and
     * closes the lock with the token for this lockId; the server event is sent later from
     * sendRequest.
     */
    private void proceedWithStandDown() {
        activity.runOnUiThread(() -> {
            GrabLockTokensData grabLockTokensData = LocalDb.getGrabLockTokensData(workOrderData.getSiteAccessId());
            if (grabLockTokensData == null || isAllLocksStoodDown(grabLockTokensData)) {
                LoggerImpl.getInstance().i(TAG, "All closed pins are used");
                showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.grablock_all_closed_pins_used));
            } else {
                if (grabLockTokensData != null && grabLockTokensData.getTokens() != null && grabLockTokensData.getTokens().size() > 0) {
                    LoggerImpl.getInstance().i(TAG, "Stand-down call is successful");
                    try {
                        for (GrabLockToken blockLock : grabLockTokensData.getTokens()) {
                            if (Objects.equals(blockLock.getLockId(), lockId)) {
                                closeLock(blockLock);
                                return;
                            }
                        }
                        // If no matching lockId was found
                        LoggerImpl.getInstance().w(TAG, "No BlueLock token found for lockId: " + lockId);
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), "Lock ID " + lockId + " not found in available tokens");
                    } catch (Exception e) {
                        LoggerImpl.getInstance().w(TAG, "Invalid lockId format: " + lockId + " " + e.getLocalizedMessage());
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), "Invalid lock ID format: " + e.getLocalizedMessage());
                    }
                } else {
                    LoggerImpl.getInstance().i(TAG, "Error while calling Stand-down call, GrabLock does not exist in the site!");
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_no_grablocks));
                }
            }
        });
    }

    /**
     * Only requestCode 93 is handled. RESULT_OK with a true "success" extra completes site
     * condition reporting for this site, RESULT_OK without it shows a save failure, and any other
     * result shows a cancel toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 93) {
            if (resultCode == Activity.RESULT_OK) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Handle successful save
                        if (data != null && data.getBooleanExtra("success", false)) {

                            // Mark site condition reporting as completed
                            SiteConditionReportingManager.completeReporting(workOrderData.getSiteAccessId());
                        } else {
                            // Handle save failure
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
     * Will check whether all the locks are stood down or not.
     *
     * @param grabLockTokensData GrabLockTokensData
     * @return boolean value
     */
    public boolean isAllLocksStoodDown(GrabLockTokensData grabLockTokensData) {
        // Returns false at the first token whose closed pin is unused, otherwise true; an empty
        // list gives true. For example, tokens [used, unused] give false. getTokens() must be
        // non-null, or the for-each throws NullPointerException.
        boolean allClosedPinsUsed = true;
        for (GrabLockToken token : grabLockTokensData.getTokens()) {
            if (!token.isClosedPinUsed()) {
                allClosedPinsUsed = false;
                break;
            } else {
                allClosedPinsUsed = true;
            }
        }
        return allClosedPinsUsed;
    }

    /**
     * Will check whether all the locks are Opened or not.
     *
     * @param grabLockTokensData GrabLockTokensData
     * @return boolean value
     */
    public boolean isAllLocksOpened(GrabLockTokensData grabLockTokensData) {
        // Same scan over open pins: tokens [used, used] give true and [unused, used] give false at
        // the first token. An empty list counts as all opened, so requestAccess then shows the
        // all-pins-used message.
        boolean allOpenPinsUsed = true;
        for (GrabLockToken token : grabLockTokensData.getTokens()) {
            if (!token.isOpenPinUsed()) {
                allOpenPinsUsed = false;
                break;
            } else {
                allOpenPinsUsed = true;
            }
        }
        return allOpenPinsUsed;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic List<GrabLockToken> type at runtime so
     * Gson builds GrabLockToken elements. The JSONArray is turned into text first because Gson
     * parses JSON strings, not org.json objects.
     */
    private List<GrabLockToken> serializeBlueLockTokens(JSONArray blueLockJsonArray) {
        Gson gson = new Gson();
        Type searchResultType = new TypeToken<List<GrabLockToken>>() {
        }.getType();
        return gson.fromJson(blueLockJsonArray.toString(), searchResultType);
    }

    /**
     * Managed locks get a multipart form with the current time, the internal lock id, "HOTP" in
     * the email field and the open pin, posted to the otp_access path of the managed address.
     * Unmanaged locks get only the pin in a "hotp" field at the unmanaged root. For any other lock
     * type, formBody and urlPath stay null and are passed on unchanged.
     */
    private void openLock(GrabLockToken blueLockToken) {
        RequestBody formBody = null;
        String urlPath = null;
        if (blueLockToken.getLockType().equalsIgnoreCase("RAMS Managed")) {
            // The time uses the device's default time zone and locale, in month/day/year 24-hour
            // form.
            final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            final String currentTimeStamp = sdf.format(Calendar.getInstance().getTime());
            formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("TheTime", currentTimeStamp)
                    .addFormDataPart("Locks", blueLockToken.getInternalLockID())
                    .addFormDataPart("email", "HOTP")
                    .addFormDataPart("otp", blueLockToken.getOpenPin())
                    .addFormDataPart("submit", "submit")
                    .build();
            urlPath = managedIpAddress + "/otp_access/";
        } else if (blueLockToken.getLockType().equalsIgnoreCase("RAMS Unmanaged")) {
            formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("hotp", blueLockToken.getOpenPin())
                    .build();
            urlPath = unManagedIpAddress;
        }
        // The success text is built now with the token's friendly name, and is shown later by the
        // stand-down step or used for logging by sendRequest.
        showLoadingProgress("Loading", activity.getResources().getString(R.string.granting_access));
        sendRequest(activity, formBody, urlPath, blueLockToken, activity.getResources().getString(R.string.access_granted) + " " + blueLockToken.getFriendlyName(), "openLock", false);
    }

    /**
     * Managed locks get the same form as openLock but with the close pin. Unmanaged locks are
     * first sent the literal "lock" as hotp, with queryUnmanagedPin set, so sendRequest can resend
     * the real close pin once if the reply is not a success.
     */
    private void closeLock(GrabLockToken blueLockToken) {
        RequestBody formBody = null;
        String urlPath = null;
        boolean queryUnmanagedPin = false;
        if (blueLockToken.getLockType().equalsIgnoreCase("RAMS Managed")) {
            final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            final String currentTimeStamp = sdf.format(Calendar.getInstance().getTime());
            formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("TheTime", currentTimeStamp)
                    .addFormDataPart("Locks", blueLockToken.getInternalLockID())
                    .addFormDataPart("email", "HOTP")
                    .addFormDataPart("otp", blueLockToken.getClosePin())
                    .addFormDataPart("submit", "submit")
                    .build();
            urlPath = managedIpAddress + "/otp_access/";
        } else if (blueLockToken.getLockType().equalsIgnoreCase("RAMS Unmanaged")) {
            formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("hotp", "lock")
                    .build();
            urlPath = unManagedIpAddress;
            // Only set on the unmanaged path; the managed close never retries.
            queryUnmanagedPin = true;
        }
        showLoadingProgress("Loading", activity.getResources().getString(R.string.stand_down_in_process));
        sendRequest(activity, formBody, urlPath, blueLockToken, activity.getResources().getString(R.string.stand_down_completed) + " for " + blueLockToken.getFriendlyName(), "closeLock", queryUnmanagedPin);
    }


    /**
     * Two stages run on background threads. A GET of urlPath first confirms the lock's page
     * answers, then makeHttpRequest posts the form and fetches the result page. The page's flashed
     * text is matched against fixed phrases to decide success for lockFunction ("openLock" or
     * "closeLock"). When queryUnmangedPin is set, at most one retry with the close pin follows.
     */
    private void sendRequest(Activity activity, RequestBody formBody, String urlPath, GrabLockToken blueLockToken, String successMsg, String lockFunction, boolean queryUnmangedPin) {
        try {
            makeHttpGetCall(activity, urlPath, new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        makeHttpRequest(activity, formBody, urlPath, new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // Extract the flashed message from the returned HTML page.
                                String responseData = response.optString("response");
                                // An empty string comes back when the page has no flashed element,
                                // so no success phrase matches and the retry or error branch runs.
                                String data = parseGrablockResponse(responseData);
                                if (lockFunction.equalsIgnoreCase("openLock") && (data.contains("Opening Lock ID") || data.contains("Open Door"))) {
                                    activity.runOnUiThread(() -> {
                                        // true is passed on the open path and false on the close
                                        // path; this lets the all-pins-used checks stop reusing
                                        // this token's pin.
                                        LocalDb.markGrabLockUsedPin(workOrderData.getSiteAccessId(), blueLockToken.getLockId(), true);
                                        LocalDb.updateLockPhysicalStatus(workOrderData,"grablock","opened",blueLockToken.getLockId());
                                        refreshButtonStates("opened","grablock");
                                        // The server is told the lock was operated, but its result
                                        // is ignored here; progress is hidden and site condition
                                        // reporting starts regardless.
                                        lockOperated(true,"grablock", workOrderData.getSiteAccessId(), LocalDb.getUid(),blueLockToken.getLockId(), new iCryptoCallback() {
                                            @Override
                                            public void onSuccess(JSONObject jsonObject) {
                                                // Result is not needed here
                                            }

                                            @Override
                                            public void onFailure(iCryptoError iCryptoError) {
                                                // Result is not needed here
                                            }
                                        });
                                        hideLoadingProgress();
                                        initiateSiteConditionReportingNew();
                                    });
                                } else if (lockFunction.equalsIgnoreCase("closeLock") && (data.contains("Close Lock") || data.contains("Open Door") || data.contains("Close Lock ID") || data.contains("Opening Lock ID"))) {
                                    activity.runOnUiThread(() -> {
                                        LocalDb.markGrabLockUsedPin(workOrderData.getSiteAccessId(), blueLockToken.getLockId(), false);
                                        LocalDb.updateLockPhysicalStatus(workOrderData,"grablock","completed",blueLockToken.getLockId());
                                        // Unlike the open path, the stand-down event only follows
                                        // when this update succeeds; a failure stops the flow with
                                        // an error dialog.
                                        lockOperated(false,"grablock", workOrderData.getSiteAccessId(), LocalDb.getUid(),blueLockToken.getLockId(), new iCryptoCallback() {
                                            @Override
                                            public void onSuccess(JSONObject jsonObject) {
                                                //Wait for 500ms and proceed with standdown call
                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        proceedWithStandDownFidoCall(successMsg);
                                                    }
                                                }, 500);
                                            }

                                            @Override
                                            public void onFailure(iCryptoError iCryptoError) {
                                                    // Stand-down does not continue when the update fails
                                                    showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                                            }
                                        });
                                    });
                                } else {
                                    // Unmanaged close that did not match: the real close pin is
                                    // resent as a url-encoded form. The call passes false, so this
                                    // retry happens once and its outcome goes through the other
                                    // branches.
                                    if (queryUnmangedPin && lockFunction.equalsIgnoreCase("closeLock"))  {
                                        RequestBody requestBody = new FormBody.Builder()
                                                .add("hotp", blueLockToken.getClosePin())
                                                .build();
                                        sendRequest(activity, requestBody, urlPath, blueLockToken, successMsg, lockFunction, false);
                                    } else if(data.contains("Invalid HOTP: Error")) {
                                        // Lock is out of sync; the next Enable Access syncs the pin counter
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Every non-digit is stripped and the rest is
                                                // parsed, so "Invalid HOTP: Error 42" gives 42.
                                                // Digits anywhere in the text are joined, and text
                                                // with no digits makes parseInt throw
                                                // NumberFormatException.
                                                int pinToSync = Integer.parseInt(data.replaceAll("[\\D]", ""));
                                                // Flag, counter and lock id are saved together;
                                                // proceedWithEnableAccess reads all three on the
                                                // next Enable Access.
                                                LocalDb.saveGrabLockSyncPinRequired(true);
                                                LocalDb.saveGrabLockSyncPIN(pinToSync);
                                                LocalDb.saveGrabLockSyncLockId(blueLockToken.getLockId());
                                                LoggerImpl.getInstance().w(TAG, "GrabLock is out of Sync. Please click on Enable Access to continue");
                                                showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.str_grablock_out_of_sync_error_msg));
                                            }
                                        });
                                    }else{
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The lock's own flashed text is shown to the user;
                                                // it is empty when the page had no flashed element.
                                                LoggerImpl.getInstance().w(TAG, "Error: " + data + "\nFailed to open the Grablock. Please try again ");
                                                showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error: " + data + "\nFailed to open the Grablock. Please try again");
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFailure(iCryptoError iCryptoError) {
                                // Any failure of the POST or the follow-up GET shows the same
                                // device connection error.
                                activity.runOnUiThread(() -> activity.runOnUiThread(() -> {
                                    LoggerImpl.getInstance().w(TAG, "Error connecting to Grablock. Please try again ");
                                    showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.str_grablock_error_connecting_device_error));
                                }));
                            }
                        });
                    } catch (Exception e) {
                        // Exceptions raised while starting the POST are only logged and no dialog
                        // is shown.
                        LoggerImpl.getInstance().w(TAG, "Error while constructing the json object for Grablock");
                    }
                }

                @Override
                public void onFailure(iCryptoError iCryptoError) {
                    // The initial GET failed, so no form was posted and no pin was used.
                    activity.runOnUiThread(() -> {
                        LoggerImpl.getInstance().w(TAG, "Error making http get call to Grablock. Please try again ");
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.str_grablock_error_connecting_device_error));
                    });
                }
            });
        } catch (
                Exception e) {
            LoggerImpl.getInstance().w(TAG, "Error while constructing the json object for Grablock");
        }

    }

    /**
     * Jsoup parses the page and only the text of the element with id "flashed" is kept;
     * Element.text() joins child text with normalized whitespace.
     */
    private String parseGrablockResponse(String htmlResponse) {
        Document doc = Jsoup.parse(htmlResponse);
        Element flashedElement = doc.getElementById("flashed");
        if (flashedElement == null) {
            LoggerImpl.getInstance().w(TAG, "No flashed element in Grablock response: " + doc.text());
            return "";
        }
        LoggerImpl.getInstance().i(TAG, "doc.getElementById(\"flashed\")"+flashedElement.text());
        return flashedElement.text();
    }

    /**
     * Runs on a new thread, and the callback is invoked on that same thread. Redirects are not
     * followed, and the status code is not checked, so any reply with a readable body counts as
     * success. Connection or read errors become unknownError.
     */
    private void makeHttpGetCall(Activity activity, String url, iCryptoCallback callback) {
        new Thread(() -> {
            try {
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .followSslRedirects(false)
                        .followRedirects(false)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .method("GET", null)
                        .build();
                Response response = client.newCall(request).execute();
                JSONObject jsonResponse = new JSONObject();
                // The body is read fully as text and wrapped under "response", the key sendRequest
                // reads.
                jsonResponse.put("response", response.body().string());
                callback.onSuccess(jsonResponse);
            } catch (Exception e) {
                LoggerImpl.getInstance().w(TAG, "Exception while making http call to Grablock " + e.getMessage());
                callback.onFailure(iCryptoError.unknownError);
            }
        }).start();
    }

    /**
     * With redirects turned off, the result page is not followed automatically. The form is
     * posted, a single Set-Cookie value is taken from that reply, and the same URL is then fetched
     * with a GET carrying the cookie. The second body becomes the response text, and any exception
     * becomes unknownError on the background thread.
     */
    private void makeHttpRequest(Activity activity, RequestBody formBody, String urlPath, iCryptoCallback callback) {
        new Thread(() -> {
            try {
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .followSslRedirects(false)
                        .followRedirects(false)
                        .build();
                Request request = new Request.Builder()
                        .url(urlPath)
                        .post(formBody)
                        .build();
                LoggerImpl.getInstance().i(TAG, "First request to Grablock Url "+urlPath);

                Response firstResponse = client.newCall(request).execute();
                String getCookies = firstResponse.header("Set-Cookie");
                // The first response is closed before the second call so its connection is
                // released.
                firstResponse.close();

                request = new Request.Builder()
                        .url(urlPath)
                        .header("Cookie", getCookies)
                        .method("GET", null)
                        .build();
                LoggerImpl.getInstance().i(TAG, "Second redirect request to Grablock Url "+urlPath);

                // Only this second page is passed back, so success depends on the flashed message
                // appearing after the cookie round trip.
                Response response = client.newCall(request).execute();
                JSONObject jsonResponse = new JSONObject();
                jsonResponse.put("response", response.body().string());
                callback.onSuccess(jsonResponse);
            } catch (Exception e) {
                LoggerImpl.getInstance().w(TAG, "Exception while making http call to Grablock " + e.getMessage());
                callback.onFailure(iCryptoError.unknownError);
            }
        }).start();
    }

}

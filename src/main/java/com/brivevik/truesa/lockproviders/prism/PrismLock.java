/*
 * Drives the three lock actions for the "ethele" lock type: enable access, request access (open)
 * and stand down (close). Each public action runs its guards, builds a payload and passes it to
 * doAuthN, whose callback writes lock status to LocalDb and refreshes the buttons. On a shared
 * site the callbacks record the operation through lockOperated and hand off with
 * openSamsApplication. Otherwise the tokens that enable access saved are read back by the other
 * two actions to open or close a unit over BLE through EtheBleOperations. Within this class only
 * enable access writes those tokens.
 */
package com.brivevik.truesa.lockproviders.prism;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.ixreno.ethelesdk.operation.BLEOperationCallback;
import com.ixreno.ethelesdk.operation.EtheBleOperations;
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
import com.brivevik.truesa.model.ReportIssue;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueDataHolder;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueStep1Activity;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Extends Lock, whose activity, workOrderData and isSharedSite fields and whose doAuthN,
 * lockOperated, refreshButtonStates and progress helpers carry all the work here. Within this
 * class lockId is set only by the constructor.
 */
public class PrismLock extends Lock
{

    /**
     * Serves both as the log tag and as the screen name passed to AnalyticsHelper; the bottom
     * sheet appends " View" to it for its Cancel event.
     */
    final String TAG = "PrismLock";
    /**
     * Sent as "lockId" in every server payload and used as the key for LocalDb status updates; the
     * BLE paths instead report the picked token's _id to lockOperated.
     */
    String lockId;

    /**
     * lockId must not be null, because every payload puts it into a Hashtable, which throws
     * NullPointerException on null values.
     */
    public PrismLock (String name, String lockId)
    {
        super(name);
        this.lockId = lockId;
    }

    /**
     * Guards run in a fixed order and each early return leaves lock state untouched. The two busy
     * checks only log, so a second tap while work is pending is dropped without a message; only
     * the location check shows an error. No Bluetooth check follows, as nothing on this path calls
     * EtheBleOperations.
     */
    @Override
    public void enableAccess()
    {
        AnalyticsHelper.logButtonClickEvent("Enable Access", TAG);
        LoggerImpl.getInstance().i(TAG, "Inside enableAccess");

        if (HomeActivity.networkActivityInProgress)
        {
            //There is a network activity in progress, no need to proceed with the new one.
            LoggerImpl.getInstance().w(TAG, "Network Activity is in progress, returning from enable access");
            return;
        }

        if (isActivityInProgress())
        {
            //There is already some activity in progress, no need to proceed with the new one.
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so returning from enable access");
            return;
        }

        if (!Utility.isLocationEnabled(activity))
        {
            LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from enable access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }

        proceedWithEnableAccess();
    }

    /**
     * Sends enable-access and, on a non-shared site, stores the token list from which later opens
     * and closes are picked.
     */
    private void proceedWithEnableAccess()
    {
        // Hashtable rejects null keys and values, so a null site access id or lockId throws here
        // before any request is made.
        Map<String, Object> payload = new Hashtable<String, Object>();
        payload.put("eventName", "enable-access");
        payload.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        payload.put("lockType", "ethele");
        payload.put("lockId", lockId);

        // The progress text depends on isSharedSite. The callback gets the server response as
        // object; the shared-site branch ignores it, the other branch reads its "tokens" array.
        doAuthN(LocalDb.getUid(), payload, isSharedSite ? activity.getResources().getString(R.string.compliance_reporting) : activity.getResources().getString(R.string.enabling_access), false, false, object -> {
            if (isSharedSite) {
                // The shared-site branch runs on the UI thread, marks the lock enabled and stores
                // whether the team check-in dialogue should show for this site. After a 2000 ms
                // delay on the main looper it hides the progress and calls openSamsApplication
                // with "REFRESH_SARS".
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        LocalDb.updateLockStatus(workOrderData, "ethele", lockId,  "enabled");
                        refreshButtonStates("enabled", "ethele");
                        LoggerImpl.getInstance().i(TAG, "PRISMLOCK Access is enabled");
                        LocalDb.setShowTeamCheckInDialogue(LocalDb.shouldShowTeamCheckInForSite(workOrderData.getSiteAccessId()));
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingProgress();
                                Utility.openSamsApplication(activity, "REFRESH_SARS");
                            }
                        }, 2000);

                    }
                });
            } else {
                // A null response, or one with no "tokens" array, lands in the unknown-error
                // branch below without any state change.
                if (object != null && object.optJSONArray("tokens") != null) {
                    LoggerImpl.getInstance().i(TAG, "Request: enabled-access");
                    LoggerImpl.getInstance().i(TAG, "LockType: ethele");

                    JSONArray tokenArray = object.optJSONArray("tokens");
                    // An empty array shows the no-locks message and changes no state.
                    if (tokenArray != null && tokenArray.length() != 0) {
                        // The tokens are stored under the site access id, not lockId; request
                        // access and stand down read them back with the same site access id.
                        List<PrismLockToken> tokenList = serializePrismLockTokens(tokenArray);

                        //update database
                        LocalDb.updatePrismTokens(workOrderData.getSiteAccessId(), tokenList);
                    } else {

                        LoggerImpl.getInstance().i(TAG, "PrismLocks does not exist in the site!");
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_no_prismlocks));
                        return;
                    }

                    // Status changes only after the tokens are saved, so a response carrying
                    // tokens always ends with the lock marked enabled and the success dialog.
                    LocalDb.updateLockStatus(workOrderData, "ethele", lockId, "enabled");

                    refreshButtonStates("enabled", "ethele");
                    LoggerImpl.getInstance().i(TAG, "PRISMLOCK Access is enabled");

                    // This flag goes to the success dialog as its third argument, while the
                    // shared-site branch stores it with setShowTeamCheckInDialogue instead.
                    boolean shouldApiVisible = LocalDb.shouldShowTeamCheckInForSite(workOrderData.getSiteAccessId());
                    showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.access_enabled), shouldApiVisible);
                } else {
                    LoggerImpl.getInstance().w(TAG, "Error enabling the access." );
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.unknownError_msg1));
                }
            }
        });
    }

    /**
     * Opens the lock: after its guards it sends request-access and then either records the open
     * (shared site) or opens a unit over BLE from the saved tokens. Unlike enable access it also
     * requires the work order start time to have passed, Bluetooth to be on and, on API 31 and
     * later, the permissions in HomeActivity.BLUETOOTH_PERMISSIONS_S.
     */
    @Override
    public void requestAccess()
    {
        AnalyticsHelper.logButtonClickEvent("Request Access", TAG);
        LoggerImpl.getInstance().i(TAG, "Inside requestAccess");

        if (HomeActivity.networkActivityInProgress)
        {
            //There is a network activity in progress, no need to proceed with the new one.
            LoggerImpl.getInstance().w(TAG, "Network activity is in progress, so returning from request access");
            return;
        }

        if (isActivityInProgress())
        {
            //There is already some activity in progress, no need to proceed with the new one.
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so not going for the new one");
            return;
        }

        // The start time is converted from UTC to local time before the comparison; while it still
        // lies ahead, the open-before-start error is shown and nothing is sent.
        if(! Utility.isGivenDatePassed(Utility.convertUTCDateToLocal(workOrderData.getDetailedFields().getTruesaStartDateTime()))){
            showLoadingProgress(activity.getResources().getString(R.string.error_title),activity.getResources().getString(R.string.open_lock_before_start) );
            return;
        }

        if(!Utility.isLocationEnabled(activity)){
            LoggerImpl.getInstance().w(TAG,"Location setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }
        if (!Utility.isBluetoothEnabled()){
            LoggerImpl.getInstance().w(TAG,"Bluetooth setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_bluetooth_off));
            return;
        }

        if (Build.VERSION.SDK_INT >= 31) {    // Android 12 API 31+
            if (!EasyPermissions.hasPermissions(activity, HomeActivity.BLUETOOTH_PERMISSIONS_S)) {
                showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_bluetooth_permission_missing));
                return;
            }
        }

        // Tokens are read before doAuthN, so the callback works on the list saved at the time of
        // the tap, not on anything stored while the request is in flight.
        PrismLockTokenData tokenData = LocalDb.getPrismLockTokensData(workOrderData.getSiteAccessId());
        Map<String, Object> payload = new Hashtable<String, Object>();
        payload.put("eventName", "request-access");
        payload.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        payload.put("lockType", "ethele");
        payload.put("lockId", lockId);
        payload.put("lockName", "WorkOrderOptions.PRISMLOCK");
        // This callback never inspects object; any invocation is treated as a granted request.
        doAuthN(LocalDb.getUid(), payload,isSharedSite ? activity.getResources().getString(R.string.compliance_reporting) : activity.getResources().getString(R.string.granting_access), true, false, object -> {
            LoggerImpl.getInstance().i(TAG, "Request: request-access");
            LoggerImpl.getInstance().i(TAG, "LockType: ethele");
            if (isSharedSite) {
                // On a shared site no BLE command is sent. The lock is marked physically opened
                // and lockOperated records an open for lockId. Only after that record succeeds,
                // and 500 ms later, site condition reporting starts and control passes to
                // openSamsApplication.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {

                        LocalDb.updateLockPhysicalStatus(workOrderData, "ethele", "opened", lockId);
                        refreshButtonStates("opened", "ethele");
                        lockOperated(true, "ethele", workOrderData.getSiteAccessId(), LocalDb.getUid(), lockId, new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SiteConditionReportingManager.startReporting(workOrderData.getSiteAccessId());
                                        hideLoadingProgress();
                                        Utility.openSamsApplication(activity, "REFRESH_SARS");
                                    }
                                }, 500);
                            }

                            @Override
                            public void onFailure(iCryptoError iCryptoError) {
                                // A failed record only shows this message; the physical status set
                                // above stays opened.
                                showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                            }
                        });
                    }
                });
            } else {
                LocalDb.updateLockStatus(workOrderData, "ethele", lockId, "opened");
                refreshButtonStates("opened", "ethele");
                if (tokenData != null && tokenData.getTokens() != null && tokenData.getTokens().size() > 0) {

                    LoggerImpl.getInstance().i(TAG, "request access call is successful");

                    // Exactly two tokens opens the first one directly. Any other non-zero count,
                    // one included, shows the picker with requestCode 0 (open). For example, three
                    // tokens give three rows, while a two-token list never shows the picker.
                    if (tokenData.getTokens().size() == 2) {
                        openLock(tokenData.getTokens().get(0));
                    } else { //let the user pick the lock
                        // subList(0, size) is a view covering the whole list.
                        showMultipleUnitsUI(tokenData.getTokens().subList(0, tokenData.getTokens().size()), 0);
                    }
                } else { //no locks present for this site record
                    LoggerImpl.getInstance().w(TAG, "PrismLock tokens does not exist");
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_no_prismlock));
                }

            }
        });
    }

    /**
     * Closes the lock and then sends stand-down. It runs the same guards as request access except
     * the start-time check. Across its branches the server's stand-down event is sent only by
     * proceedWithStandDown, and only after any required close and record have succeeded.
     */
    @Override
    public void standDown()
    {
        AnalyticsHelper.logButtonClickEvent("Stand Down", TAG);
        LoggerImpl.getInstance().i(TAG, "Inside standDown");

        if (HomeActivity.networkActivityInProgress)
        {
            //There is a network activity in progress, no need to proceed with the new one.
            LoggerImpl.getInstance().w(TAG, "Network activity is in progress, so returning from standDown call");
            return;
        }

        if (isActivityInProgress())
        {
            //There is already some activity in progress, no need to proceed with the new one.
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so returning from standDown");
            return;
        }

        if (!Utility.isLocationEnabled(activity))
        {
            LoggerImpl.getInstance().w(TAG, "Location settings is turned off so returning from standDown");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }

        if (!Utility.isBluetoothEnabled()){
            LoggerImpl.getInstance().w(TAG, "Bluetooth settings is turned off so returning from standDown");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_bluetooth_off));
            return;
        }

        if (Build.VERSION.SDK_INT >= 31) {    // Android 12 API 31+
            if (!EasyPermissions.hasPermissions(activity, HomeActivity.BLUETOOTH_PERMISSIONS_S)) {
                showLoadingProgress(activity.getResources().getString(R.string.error_title),activity.getResources().getString(R.string.error_bluetooth_permission_missing));
                return;
            }
        }

        // On a shared site no BLE command is sent. lockOperated records a close for lockId, and
        // 500 ms after it succeeds proceedWithStandDown sends the stand-down event.
        if (isSharedSite) {
            showLoadingProgress(activity.getResources().getString(R.string.loading_title), activity.getResources().getString(R.string.compliance_reporting));
            lockOperated(false, "ethele", workOrderData.getSiteAccessId(), LocalDb.getUid(), lockId, new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            proceedWithStandDown(false);
                        }
                    }, 500);
                }

                @Override
                public void onFailure(iCryptoError iCryptoError) {
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                }
            });
            // disconnect is called as soon as lockOperated is issued, without waiting for its
            // callback.
            EtheBleOperations.getInstance().disconnect();
        } else {

            PrismLockTokenData tokenData = LocalDb.getPrismLockTokensData(workOrderData.getSiteAccessId());

            // When no ethele lock is physically opened, the BLE close is skipped and the
            // stand-down event goes straight to the server.
            if (!Utility.physicalStatusOfAnyLockTypesOpened(workOrderData, "ethele")) {
                proceedWithStandDown(false);

            } else {

                showLoadingProgress("Loading", activity.getResources().getString(R.string.stand_down_in_process));

                if (tokenData != null && tokenData.getTokens() != null && tokenData.getTokens().size() > 0) {
                    LoggerImpl.getInstance().i(TAG, "Stand-down call is successful");

                    // With exactly two tokens stand down closes the second one (index 1), whereas
                    // request access opens the first (index 0). Other counts go to the picker with
                    // requestCode 1 (close).
                    if (tokenData.getTokens().size() == 2) {
                        closeLock(tokenData.getTokens().get(1));
                    } else { //let the user pick the lock
                        showMultipleUnitsUI(tokenData.getTokens().subList(0, tokenData.getTokens().size()), 1);
                    }
                } else {
                    LoggerImpl.getInstance().i(TAG, "Error while calling Stand-down call, PrismLock does not exist in the site!");
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_no_prismlock));
                }
            }
        }
    }

    /**
     * Only request code 93 is acted on. Any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check from which request we are getting the result
        if (requestCode == 93) {
            // A successful save is signalled by RESULT_OK plus a true "success" extra; a null
            // Intent or a missing extra counts as failure. completeReporting pairs with the
            // startReporting call made after a shared-site open.
            if (resultCode == Activity.RESULT_OK) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null && data.getBooleanExtra("success", false)) {
                            // Data saved successfully
                            SiteConditionReportingManager.completeReporting(workOrderData.getSiteAccessId());
                        } else {
                            // Something went wrong during save
                            Toast.makeText(activity, "Failed to save data", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else {
                // The user cancelled the operation
                Toast.makeText(activity, "Operation cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sends the stand-down event and, once doAuthN calls back, marks both status and physical
     * status completed. The enable parameter travels as "no_standdown"; each call in this class
     * passes false. The callback does not look at the response object.
     */
    private void proceedWithStandDown(boolean enable) {
        Map<String, Object> payload = new Hashtable<String, Object>();
        payload.put("eventName", "stand-down");
        payload.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        payload.put("lockType", "ethele");
        payload.put("lockId", lockId);
        payload.put("lockName", "WorkOrderOptions.PRISMLOCK");
        payload.put("no_standdown", enable);

        doAuthN(LocalDb.getUid(), payload,isSharedSite ? activity.getResources().getString(R.string.compliance_reporting) : activity.getResources().getString(R.string.stand_down_in_process), true, false, object -> {
            LoggerImpl.getInstance().i(TAG, "Request: stand-down");
            LoggerImpl.getInstance().i(TAG, "LockType: ethele");
            LocalDb.updateLockStatus(workOrderData, "ethele", lockId, "completed");

            LocalDb.updateLockPhysicalStatus(workOrderData, "ethele", "completed", lockId);
            refreshButtonStates("completed", "ethele");
            // On a shared site the end mirrors enable access: a 2000 ms delay, then the progress
            // is hidden and openSamsApplication is called; otherwise the stand-down-completed
            // dialog is shown.
            if (isSharedSite) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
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
     * The anonymous TypeToken subclass keeps the generic List<PrismLockToken> type that erasure
     * would lose, so Gson builds PrismLockToken objects rather than maps. The JSONArray is turned
     * back into text for Gson; its only caller passes non-empty arrays.
     */
    private List<PrismLockToken> serializePrismLockTokens(JSONArray tokenArray) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<PrismLockToken>>(){}.getType();
        return gson.fromJson(tokenArray.toString(), listType);
    }

    /*
    "Select PrismLock" bottom-sheet that lets the user pick which unit to operate (up to five).
     */
    private void showMultipleUnitsUI(List<PrismLockToken> list, int requestCode) {

        // requestCode 0 makes each enabled row call openLock, and any other value calls closeLock.
        // The sheet is shown first and its views are filled afterwards.
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
        View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_lock_selection, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        TextView textViewTitle = sheetView.findViewById(R.id.title_select_lock);
        textViewTitle.setText("Select PrismLock");

        TextView remedyRefNo_Tv = sheetView.findViewById(R.id.remedyRefNo_tv);
        // A missing or empty Remedy id shows "NA".
        if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getRemedySarID() != null && !workOrderData.getSynopsisFields().getRemedySarID().equalsIgnoreCase("")) {
            remedyRefNo_Tv.setText("Remedy Ref: #" + workOrderData.getSynopsisFields().getRemedySarID());
        } else {
            remedyRefNo_Tv.setText("Remedy Ref: # NA");
        }

        TextView wfmTaskID = sheetView.findViewById(R.id.wfmTaskID);
        // Task id precedence is Streamline, then Mateline, each used whenever non-null even if
        // empty, then a non-empty WFM id, else a dash.
        if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getStreamlineTaskID() != null) {
            wfmTaskID.setText("Streamline Task ID: " + workOrderData.getSynopsisFields().getStreamlineTaskID());
        } else if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getMatelineTaskID() != null) {
            wfmTaskID.setText("Mateline Task ID: " + workOrderData.getSynopsisFields().getMatelineTaskID());
        } else {
            if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getWfmTaskID() != null && !workOrderData.getSynopsisFields().getWfmTaskID().equalsIgnoreCase("")) {
                wfmTaskID.setText("WFM Task ID: " + workOrderData.getSynopsisFields().getWfmTaskID());
            } else {
                wfmTaskID.setText("WFM Task ID: - ");
            }
        }

        TextView sarID = sheetView.findViewById(R.id.sarID);
        if (workOrderData != null && !workOrderData.getSiteAccessId().equalsIgnoreCase("")) {
            sarID.setText("SAR ID: -" + workOrderData.getSiteAccessId());
        } else {
            sarID.setText("SAR ID: - ");
        }

        Button cancelButton = sheetView.findViewById(R.id.cancelButton);
        // Cancel and back also hide the loading progress, since no lock action follows them. A row
        // tap only cancels the sheet, leaving the progress in place until openLock or closeLock
        // reports a result.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.logButtonClickEvent(cancelButton.getText().toString(), TAG + " View");
                hideLoadingProgress();
                mBottomSheetDialog.cancel();
            }
        });

        //this is for handling event of the back button
        mBottomSheetDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Only ACTION_UP is handled, so one back press cancels once rather than on both its
            // down and up events; returning true consumes it.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                mBottomSheetDialog.cancel();
                hideLoadingProgress();
                return true;
            }
            return false;
        });

        LinearLayout unit1 = sheetView.findViewById(R.id.unit1Layout);
        LinearLayout unit2 = sheetView.findViewById(R.id.unit2Layout);
        LinearLayout unit3 = sheetView.findViewById(R.id.unit3Layout);
        LinearLayout unit4 = sheetView.findViewById(R.id.unit4Layout);
        LinearLayout unit5 = sheetView.findViewById(R.id.unit5Layout);

        // All five slots start hidden, and only slots that receive a token are made visible. A
        // sixth or later token matches no case, so text stays null and that token gets no row.
        unit1.setVisibility(View.GONE);
        unit2.setVisibility(View.GONE);
        unit3.setVisibility(View.GONE);
        unit4.setVisibility(View.GONE);
        unit5.setVisibility(View.GONE);

        // iterator is the token's position in the list and picks the slot from unit1 to unit5.
        int iterator = 0;
        for (PrismLockToken prismLockToken : list) {
            TextView text = null;
            String unitText;
            // Row text is "_id: sitename", or just _id when the site name is null or empty. For
            // example, _id 7 with sitename Alpha shows "7: Alpha".
            if (prismLockToken.getSitename() != null && !prismLockToken.getSitename().equalsIgnoreCase("")) {
                unitText = prismLockToken.get_id() + ": " + prismLockToken.getSitename();
            } else {
                unitText = prismLockToken.get_id() + "";
            }

            switch (iterator) {
                case 0:
                    unit1.setVisibility(View.VISIBLE);
                    text = sheetView.findViewById(R.id.unit1Text);
                    // A stood-down token keeps its row but greyed and disabled, and gets no click
                    // listener, so it cannot be operated again from this sheet.
                    if (prismLockToken.isStoodDown()) {
                        unit1.setEnabled(false);
                        unit1.setClickable(false);
                        text.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unit1.setEnabled(true);
                        unit1.setClickable(true);
                        text.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));
                        unit1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The listener captures this row's token, so a tap acts on that
                                // unit only and then closes the sheet.
                                if (requestCode == 0) {
                                    openLock(prismLockToken);
                                } else {
                                    closeLock(prismLockToken);
                                }
                                mBottomSheetDialog.cancel();
                            }
                        });
                    }
                    break;
                case 1:
                    unit2.setVisibility(View.VISIBLE);
                    text = sheetView.findViewById(R.id.unit2Text);
                    if (prismLockToken.isStoodDown()) {
                        unit2.setEnabled(false);
                        unit2.setClickable(false);
                        text.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unit2.setEnabled(true);
                        unit2.setClickable(true);
                        text.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));
                        unit2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (requestCode == 0) {
                                    openLock(prismLockToken);
                                } else {
                                    closeLock(prismLockToken);
                                }
                                mBottomSheetDialog.cancel();
                            }
                        });
                    }
                    break;
                case 2:
                    unit3.setVisibility(View.VISIBLE);
                    text = sheetView.findViewById(R.id.unit3Text);
                    if (prismLockToken.isStoodDown()) {
                        unit3.setEnabled(false);
                        unit3.setClickable(false);
                        text.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unit3.setEnabled(true);
                        unit3.setClickable(true);
                        text.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));
                        unit3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (requestCode == 0) {
                                    openLock(prismLockToken);
                                } else {
                                    closeLock(prismLockToken);
                                }
                                mBottomSheetDialog.cancel();
                            }
                        });
                    }
                    break;
                case 3:
                    unit4.setVisibility(View.VISIBLE);
                    text = sheetView.findViewById(R.id.unit4Text);
                    if (prismLockToken.isStoodDown()) {
                        unit4.setEnabled(false);
                        unit4.setClickable(false);
                        text.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unit4.setEnabled(true);
                        unit4.setClickable(true);
                        text.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));
                        unit4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (requestCode == 0) {
                                    openLock(prismLockToken);
                                } else {
                                    closeLock(prismLockToken);
                                }
                                mBottomSheetDialog.cancel();
                            }
                        });

                    }
                    break;
                case 4:
                    unit5.setVisibility(View.VISIBLE);
                    text = sheetView.findViewById(R.id.unit5Text);
                    if (prismLockToken.isStoodDown()) {
                        unit5.setEnabled(false);
                        unit5.setClickable(false);
                        text.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    } else {
                        unit5.setEnabled(true);
                        unit5.setClickable(true);
                        text.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));
                        // Same behaviour as the other four slots, written as a lambda.
                        unit5.setOnClickListener(view -> {
                            if (requestCode == 0) {
                                openLock(prismLockToken);
                            } else {
                                closeLock(prismLockToken);
                            }
                            mBottomSheetDialog.cancel();
                        });
                    }
                    break;
            }

            if (text != null) {
                text.setText(unitText);
            }
            iterator++;
        }
    }

    private void openLock(PrismLockToken token) {
        // Sends the token's token string over BLE. On success the connection is dropped first;
        // then the UI thread marks this lockId opened in both status fields and records the open
        // with lockOperated under the token's _id. The record's result is ignored, and the success
        // message naming the site shows straight away.
        EtheBleOperations.getInstance().openLock(token.getToken(), new BLEOperationCallback() {
            @Override
            public void onSuccess() {
                EtheBleOperations.getInstance().disconnect();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LocalDb.updateLockStatus(workOrderData, "ethele", lockId ,  "opened");

                        LocalDb.updateLockPhysicalStatus(workOrderData, "ethele", "opened", lockId);
                        refreshButtonStates("opened", "ethele");
                        lockOperated(true, "ethele", workOrderData.getSiteAccessId(), LocalDb.getUid(), token.get_id(), new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                            }

                            @Override
                            public void onFailure(iCryptoError iCryptoError) {
                            }
                        });
                        showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.access_granted) + " " + token.getSitename());
                    }
                });
            }

            @Override
            public void onError(String content) {
                EtheBleOperations.getInstance().disconnect();
                // On failure the connection is dropped and the error is shown with the SDK's
                // content text; no status changes, so the user can try again.
                showLoadingProgress(activity.getResources().getString(R.string.error_title), "Failed to communicate " + token.getSitename() + ". " + content + "\nPlease try again.");
            }
        });
    }

    private void closeLock(PrismLockToken token) {
        // Here the success path does not disconnect first. disconnect runs right after
        // lockOperated is issued, without waiting for that record's result.
        EtheBleOperations.getInstance().closeLock(token.getToken(), new BLEOperationCallback() {
            @Override
            public void onSuccess() {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stand-down reaches the server only after this record succeeds. If it
                        // fails, an error message is shown and stand-down is not sent.
                        lockOperated(false, "ethele", workOrderData.getSiteAccessId(), LocalDb.getUid(), token.get_id(), new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                         proceedWithStandDown(false);
                                    }
                                }, 500);
                            }

                            @Override
                            public void onFailure(iCryptoError iCryptoError) {
                                // After a failed record nothing is written to LocalDb, so the lock
                                // keeps its pre-stand-down status.
                                showLoadingProgress(activity.getResources().getString(R.string.error_title), "Error while updating the operation, Please try again");
                            }
                        });
                        EtheBleOperations.getInstance().disconnect();
                    }
                });
            }

            @Override
            public void onError(String content) {
                EtheBleOperations.getInstance().disconnect();
                // A BLE failure leaves the status unchanged and sends nothing to the server.
                showLoadingProgress(activity.getResources().getString(R.string.error_title), "Failed to communicate " + token.getSitename() + ". " + content + "\nPlease try again.");
            }
        });
    }


    /**
     * Yes fills the shared ReportIssueDataHolder record with the user, site and Remedy ids and
     * replaces its answers with an empty set, dropping earlier answers. It then opens
     * ReportIssueStep1Activity with a slide animation. No runs requestAccess with all of its
     * guards. setCancelable(false) stops back or an outside touch from dismissing the dialog.
     */
    public void showReportIssueDialogue()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle("Report issue")
                .setMessage(activity.getResources().getString(R.string.confirm_report_issue))
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.yes), (dialogInterface, i) ->
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();
                                reportIssue.setUserId(LocalDb.getUid());
                                reportIssue.setSiteID(workOrderData.getSiteAccessId());
                                reportIssue.setRemedyRefNumber(workOrderData.getSynopsisFields().getRemedySarID());
                                reportIssue.setQuestionAnswers(new HashSet<>());

                                Intent intent = new Intent(activity, ReportIssueStep1Activity.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            }
                        })
                )
                .setNegativeButton(activity.getResources().getString(R.string.no), (dialogInterface, i) ->
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                requestAccess();
                            }
                        })
                )
                .show();

        // getButton and findViewById find views only after show() has built the dialog, which is
        // why the styling comes after show(). Button colour follows the default night mode set
        // through AppCompatDelegate: white in night mode, black otherwise.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.white));
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.white));
        }
        else
        {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.black));
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.black));
        }

        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        // setTextSize(float) uses sp units, so the message and both buttons render at 16sp.
        textView.setTextSize(16);

        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(16);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(16);
    }

    /**
     * Returns true only when every token is stood down, stopping at the first one that is not; an
     * empty token list returns true. tokenData and its token list must not be null.
     */
    public boolean isAllLocksStoodDown(PrismLockTokenData tokenData)
    {
        boolean allStoodDown = true;
        for (PrismLockToken token : tokenData.getTokens())
        {
            if (!token.isStoodDown())
            {
                allStoodDown = false;
                break;
            }
        }
        return allStoodDown;
    }
}

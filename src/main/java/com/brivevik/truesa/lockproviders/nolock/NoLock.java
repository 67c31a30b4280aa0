/*
 * Runs enable access, request access and stand-down for a site that has no physical lock,
 * reporting each step under lock type "other". Each public action first returns early if network
 * work or another activity is already running, or if location is off. It then builds an event map
 * and hands it to doAuthN with a progress message. The success callback writes lock status to
 * LocalDb and refreshes the buttons. Request access and stand-down also report through
 * lockOperated. Shared sites then hand control to another app with "REFRESH_SARS", while other
 * sites show a dialog or start site condition reporting, whose result comes back through
 * onActivityResult.
 */
package com.brivevik.truesa.lockproviders.nolock;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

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

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class NoLock extends Lock {

    final String TAG = "NoLock";
    final int LIVENESS_CAPTURE_CODE = 91;
    /**
     * Sent as "lockId" in every event map and used as the key when updating this lock's status in
     * LocalDb.
     */
    String lockId;

    public NoLock(String name, String lockId) {
        super(name);
        this.lockId = lockId;
    }

    @Override
    public void setContext(Activity activity) {
        super.setContext(activity);
    }

    @Override
    public void enableAccess() {
        LoggerImpl.getInstance().i(TAG, "Inside enableAccess");
        AnalyticsHelper.logButtonClickEvent("Enable Access", TAG);

        // The network flag is a static on HomeActivity, so work started from any screen blocks
        // this action. Only the location check shows a dialog; the earlier two checks just log and
        // return.
        if(HomeActivity.networkActivityInProgress) {
            LoggerImpl.getInstance().w(TAG, "Network Activity already in progress so not going for the new one");
            return;
        }

        if(isActivityInProgress()) {
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so not going for the new one");
            return;
        }

        if(!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from enable access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title),
                    activity.getResources().getString(R.string.error_location_off));
            return;
        }

        // Hashtable rejects null keys and values, so a null site access id or lockId throws
        // NullPointerException at put rather than sending an incomplete event.
        Map<String, String> params = new Hashtable<>();
        params.put("eventName", "enable-access");
        params.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        params.put("lockType", "other");
        params.put("lockId", lockId);

        String msisdn = LocalDb.getUid();

        // Shared sites show the compliance-reporting text and others show the enabling-access
        // text. The lambda ignores the object doAuthN passes back.
        doAuthN(msisdn, params, isSharedSite ? activity.getResources().getString(R.string.compliance_reporting) :
                activity.getResources().getString(R.string.enabling_access),true, false, object -> {
            LoggerImpl.getInstance().i(TAG, "Access is enabled");

            LocalDb.updateLockStatus(workOrderData, "other", lockId, "enabled");
            refreshButtonStates("enabled", "other");
            // For shared sites the check-in flag is stored in LocalDb for later. For other sites
            // it goes straight to the success dialog.
            boolean shouldShowTeamCheckIn = LocalDb.shouldShowTeamCheckInForSite(workOrderData.getSiteAccessId());

            if(isSharedSite) {
                LocalDb.setShowTeamCheckInDialogue(shouldShowTeamCheckIn);
                // The two delays are chained, so the second hide and the app launch happen about
                // 2000 ms after success: 1000 ms for the outer delay plus 1000 ms for the inner
                // one.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingProgress();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingProgress();
                                Utility.openSamsApplication(activity, "REFRESH_SARS");
                            }
                        }, 1000);
                    }
                }, 1000);
            } else {
                showLoadingProgress(activity.getResources().getString(R.string.success_title),
                        activity.getResources().getString(R.string.access_enabled), shouldShowTeamCheckIn);
            }
        });
    }

    @Override
    public void requestAccess() {
        AnalyticsHelper.logButtonClickEvent("Request Access", TAG);
        LoggerImpl.getInstance().i(TAG, "Inside requestAccess");

        if(HomeActivity.networkActivityInProgress) {
            LoggerImpl.getInstance().w(TAG, "Network activity is in progress, so returning from request access");
            return;
        }

        // The work order start time is stored in UTC and converted to local time before the
        // comparison. This check runs before isActivityInProgress, so an early request shows the
        // error even while another activity is running.
        boolean isStartTimePassed = Utility.isGivenDatePassed(Utility.convertUTCDateToLocal(workOrderData.getDetailedFields().getTruesaStartDateTime()));
        if(!isStartTimePassed) {
            showLoadingProgress(activity.getResources().getString(R.string.error_title),
                    activity.getResources().getString(R.string.open_lock_before_start));
            return;
        }

        if(isActivityInProgress()) {
            LoggerImpl.getInstance().i(TAG, "Activity already in progress so not going for the new one");
            return;
        }

        if(!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title),
                    activity.getResources().getString(R.string.error_location_off));
            return;
        }

        continueWithRequestAccess(0.0);
    }

    @Override
    public void standDown() {
        AnalyticsHelper.logButtonClickEvent("Stand Down", TAG);
        LoggerImpl.getInstance().i(TAG, "Inside standDown");

        if(HomeActivity.networkActivityInProgress) {
            LoggerImpl.getInstance().w(TAG, "Network activity is in progress, so returning from standDown call");
            return;
        }

        if(isActivityInProgress()) {
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so so returning from standDown call");
            return;
        }

        if(!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location settings is turned off so returning from standDown");
            showLoadingProgress(activity.getResources().getString(R.string.error_title),
                    activity.getResources().getString(R.string.error_location_off));
            return;
        }

        Map<String, String> params = new Hashtable<>();
        params.put("eventName", "stand-down");
        params.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        params.put("lockType", "other");
        params.put("lockName", "WorkOrderOptions.NOLOCK");
        params.put("lockId", lockId);

        String msisdn = LocalDb.getUid();

        doAuthN(msisdn , params, isSharedSite ? activity.getResources().getString(R.string.compliance_reporting) : 
                activity.getResources().getString(R.string.stand_down_in_process),true, false, object ->
                activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Local state is set to completed and the buttons refreshed before lockOperated
                // reports. If that report fails, only an error dialog is shown and the completed
                // status stays.
                LocalDb.updateLockPhysicalStatus(workOrderData, "other", "completed", "OTHER");
                LocalDb.updateLockStatus(workOrderData, "other", lockId, "completed");
                refreshButtonStates("completed", "other");

                // The first argument is false for stand-down, while request access passes true for
                // the same call.
                lockOperated(false, "other", workOrderData.getSiteAccessId(), LocalDb.getUid(), "OTHER", new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if(isSharedSite) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingProgress();
                                    Utility.openSamsApplication(activity, "REFRESH_SARS");
                                }
                            }, 500);
                        } else {
                            // The progress dialog is hidden before the success dialog is shown, so
                            // both never appear together.
                            hideLoadingProgress();
                            showLoadingProgress(activity.getResources().getString(R.string.success_title),
                                    activity.getResources().getString(R.string.stand_down_completed));
                        }
                    }

                    @Override
                    public void onFailure(iCryptoError error) {
                        showLoadingProgress(activity.getResources().getString(R.string.error_title),
                                "Error while updating the operation, Please try again");
                    }
                });

                // This runs as soon as lockOperated has been called, before its callback, so it
                // does not confirm that the report succeeded.
                LoggerImpl.getInstance().i(TAG, "Stand-down call is successful");

            }
        }));

    }

    /**
     * Sends the request-access event with the same map shape as stand-down. The confidence
     * argument is not read here. For non-shared sites the granting-access text is upper-cased for
     * the progress dialog.
     */
    private void continueWithRequestAccess(double confidence) {
        Map<String, String> params = new Hashtable<>();
        params.put("eventName", "request-access");
        params.put("siteAccessRequestId", workOrderData.getSiteAccessId());
        params.put("lockType", "other");
        params.put("lockName", "WorkOrderOptions.NOLOCK");
        params.put("lockId", lockId);

        String msisdn = LocalDb.getUid();

        doAuthN(msisdn, params, isSharedSite ? activity.getResources().getString(R.string.compliance_reporting)
                : activity.getResources().getString(R.string.granting_access).toUpperCase(), true, false,
                object -> {
            LoggerImpl.getInstance().i(TAG, "Request access call is successful");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both the logical and the physical status become "opened" before the report,
                    // so a later lockOperated failure leaves the lock shown as opened.
                    LocalDb.updateLockStatus(workOrderData, "other", lockId, "opened");
                    LocalDb.updateLockPhysicalStatus(workOrderData, "other", "opened", "OTHER");
                    refreshButtonStates("opened", "other");
                    lockOperated(true, "other", workOrderData.getSiteAccessId(), LocalDb.getUid(), "OTHER", new iCryptoCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            if(isSharedSite) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For shared sites reporting is started in
                                        // SiteConditionReportingManager here, and 500 ms later the
                                        // other app takes over.
                                        SiteConditionReportingManager.startReporting(workOrderData.getSiteAccessId());
                                        hideLoadingProgress();
                                        Utility.openSamsApplication(activity, "REFRESH_SARS");
                                    }
                                }, 500);
                            } else {
                                hideLoadingProgress();
                                // For other sites the reporting screen is opened from this class,
                                // and its outcome is handled in onActivityResult.
                                initiateSiteConditionReportingNew();
                            }
                        }

                        @Override
                        public void onFailure(iCryptoError error) {
                            showLoadingProgress(activity.getResources().getString(R.string.error_title),
                                    "Error while updating the operation, Please try again");
                        }
                    });
                }
            });
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the site condition reporting screen
        if (requestCode == 93) {
            // Three outcomes are possible. RESULT_OK with a true "success" extra completes
            // reporting. RESULT_OK with no data or a false extra fails it, shows a toast and
            // reopens the screen. Any other result code is treated as a cancel: it fails
            // reporting, shows a toast and reopens the screen. Other request codes are ignored.
            if (resultCode == Activity.RESULT_OK) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null && data.getBooleanExtra("success", false)) {
                            SiteConditionReportingManager.completeReporting(workOrderData.getSiteAccessId());
                        } else {
                            SiteConditionReportingManager.failReporting(workOrderData.getSiteAccessId());
                            Toast.makeText(activity, "Failed to save data", Toast.LENGTH_SHORT).show();
                            initiateSiteConditionReportingNew();
                        }
                    }
                });
            } else {
                SiteConditionReportingManager.failReporting(workOrderData.getSiteAccessId());
                Toast.makeText(activity, "Operation cancelled", Toast.LENGTH_SHORT).show();
                initiateSiteConditionReportingNew();
            }
        }
    }
}

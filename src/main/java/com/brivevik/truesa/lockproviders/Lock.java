package com.brivevik.truesa.lockproviders;

import android.app.Activity;
import android.content.Intent;

import com.brivevik.truesa.R;
import com.brivevik.truesa.adapter.holder.WorkOrderViewHolder;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.model.WorkOrderData;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.ui.activity.WorkOrderDetailsActivity;
import com.brivevik.truesa.ui.activity.site_condition_reporting.SectionSelectionActivity;
import com.brivevik.truesa.utils.Utility;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * Base of every lock provider. A provider opens its hardware; this class holds the request it
 * works on, the screen it reports to (a card of the home list or the details screen) and the
 * server steps shared by all providers, each an iCrypto authentication carrying an event.
 */
public abstract class Lock implements Serializable {

    private static final String TAG = "Lock";
    public static final int SITE_CONDITION_REQUEST_CODE = 93;

    protected String name;
    protected transient Activity activity;
    protected WorkOrderData workOrderData;
    protected boolean isSharedSite;
    protected transient WorkOrderViewHolder holder;

    public Lock(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void enableAccess();

    public abstract void requestAccess();

    public abstract void standDown();

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setWorkOrderData(WorkOrderData workOrderData) {
        this.workOrderData = workOrderData;
        isSharedSite = workOrderData != null && workOrderData.getSynopsisFields() != null
                && Utility.isSharedSite(workOrderData.getSynopsisFields().isCreatedBySharedUser(),
                workOrderData.getSynopsisFields().isCreatedForSharedSite());
    }

    public void setHolder(WorkOrderViewHolder holder) {
        this.holder = holder;
    }

    // ---- progress shown on the card or on the details screen

    public void showLoadingProgress(String title, String message) {
        showLoadingProgress(title, message, false);
    }

    public void showLoadingProgress(String title, String message, boolean showTeamCheckIn) {
        activity.runOnUiThread(() -> {
            if (holder != null) {
                holder.showOverlayDialog(title, message, showTeamCheckIn);
            } else if (activity instanceof WorkOrderDetailsActivity) {
                ((WorkOrderDetailsActivity) activity).showOverlayDialog(title, message, showTeamCheckIn);
            }
        });
    }

    public void hideLoadingProgress() {
        activity.runOnUiThread(() -> {
            if (holder != null) {
                holder.hideOverlayDialog();
            } else if (activity instanceof WorkOrderDetailsActivity) {
                ((WorkOrderDetailsActivity) activity).hideOverlayDialog();
            }
        });
    }

    /** True while a progress or message overlay is up, so a second tap starts nothing. */
    public boolean isActivityInProgress() {
        if (holder != null) {
            return holder.isShowingOverlayDialog();
        }
        return activity instanceof WorkOrderDetailsActivity && ((WorkOrderDetailsActivity) activity).isShowingOverlayDialog();
    }

    /** Redraws the lock buttons after a status change stored by LocalDb. */
    public void refreshButtonStates(String status, String lockType) {
        LoggerImpl.getInstance().i(TAG, "Lock " + lockType + " is now " + status);
        activity.runOnUiThread(() -> {
            if (holder != null) {
                holder.setLockStatus();
            } else if (activity instanceof WorkOrderDetailsActivity) {
                ((WorkOrderDetailsActivity) activity).setLockStatus();
            }
        });
    }

    // ---- server steps

    /**
     * Authenticates the user with the event in params. The callback runs on the UI thread for a
     * status "ok" (and for a failed global stand-down, which the caller reports itself); any other
     * status or error is shown on the overlay.
     */
    protected void doAuthN(String uid, Map<String, ?> params, String loadingMessage, boolean silentLogin, boolean forceLogin, SuccessCallback callback) {
        doAuthN(uid, params, loadingMessage, silentLogin, forceLogin, callback, true);
    }

    /** As above, with the flag handed to iCryptoCore.authenticate as shouldMobileDataEnabled. */
    protected void doAuthN(String uid, Map<String, ?> params, String loadingMessage, boolean silentLogin, boolean forceLogin, SuccessCallback callback, boolean shouldMobileDataEnabled) {
        LoggerImpl.getInstance().i(TAG, "Attempting an authn for event " + params.get("eventName"));
        if (!silentLogin && !iCryptoCore.canAuthenticate((androidx.fragment.app.FragmentActivity) activity)) {
            showLoadingProgress(activity.getResources().getString(R.string.error_title),
                    activity.getResources().getString(R.string.no_biometrics_registered));
            return;
        }
        showLoadingProgress(activity.getResources().getString(R.string.loading_title), loadingMessage.toUpperCase());
        iCryptoCore.authenticate(uid, new Hashtable<>(params), false, forceLogin, silentLogin, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                activity.runOnUiThread(() -> {
                    String status = response.optString("status", "ok");
                    if (status.equalsIgnoreCase("ok")
                            || ("global-stand-down".equals(params.get("eventName")) && status.equalsIgnoreCase("error"))) {
                        callback.success(response);
                    } else {
                        String message = response.optString("errorMessage", "Unknown error. Please try again!");
                        LoggerImpl.getInstance().w(TAG, "status is not ok. Error reported as = " + message);
                        showLoadingProgress(activity.getResources().getString(R.string.error_title), message);
                    }
                });
            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().w(TAG, "Error while performing the authn with reason " + error);
                activity.runOnUiThread(() -> handleAuthenticationError(error));
            }
        }, shouldMobileDataEnabled);
    }

    private void handleAuthenticationError(iCryptoError error) {
        hideLoadingProgress();
        String title = activity.getResources().getString(R.string.error_title);
        if (error == iCryptoError.noBiometricsRegistered || error == iCryptoError.noBiometricsHardwareError) {
            showLoadingProgress(title, activity.getResources().getString(R.string.no_biometrics_registered));
        } else if (error == iCryptoError.biometricsChange || error == iCryptoError.storeWriteError) {
            Utility.reportBiometricChangeEvent();
            Utility.resetClient(activity, activity.getResources().getString(R.string.authentication_error_msg1));
        } else if (error == iCryptoError.storeReadError) {
            Utility.resetClient(activity, activity.getResources().getString(R.string.user_reenrolled_on_other_device));
        } else if (error == iCryptoError.userCancelledOperation) {
            showLoadingProgress(title, activity.getResources().getString(R.string.user_cancelled_reg_msg1));
        } else if (error == iCryptoError.biometricScanFailed) {
            showLoadingProgress(title, activity.getResources().getString(R.string.biometrics_scan_failed_error_msg));
        } else if (error == iCryptoError.unknownError) {
            showLoadingProgress(title, activity.getResources().getString(R.string.unknownError_msg1));
        } else {
            showLoadingProgress(title, error.getDescription());
        }
    }

    /** Reports to the server that a lock was opened or closed; nothing is shown. */
    public void lockOperated(boolean opened, String lockType, String siteAccessId, String uid, String lockId) {
        lockOperated(opened, lockType, siteAccessId, uid, lockId, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoggerImpl.getInstance().i(TAG, "Lock operation reported for " + lockId);
            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().w(TAG, "Failed to report the lock operation " + error);
            }
        });
    }

    public void lockOperated(boolean opened, String lockType, String siteAccessId, String uid, String lockId, iCryptoCallback callback) {
        Map<String, Object> params = new Hashtable<>();
        params.put("eventName", "lock-operated");
        params.put("siteAccessRequestId", siteAccessId);
        params.put("lockType", lockType);
        params.put("lockId", lockId);
        params.put("operation", opened ? "opened" : "closed");
        iCryptoCore.authenticate(uid, params, false, false, true, Utility.getIncludedHosts(), null, callback, true);
    }

    /** Runs a SAR change event and, once the server took it, syncs the requests again. */
    private void sarEvent(Map<String, Object> params, String loadingMessage, String successMessage) {
        doAuthN(LocalDb.getUid(), params, loadingMessage, false, false, response -> {
            showLoadingProgress(activity.getResources().getString(R.string.success_title), successMessage);
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).updateUI();
            } else {
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("loadData", true);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    private Map<String, Object> sarParams(String eventName, String siteAccessId) {
        Map<String, Object> params = new Hashtable<>();
        params.put("eventName", eventName);
        params.put("siteAccessRequestId", siteAccessId);
        return params;
    }

    /** Raises a new SAR for the task of the given request. */
    public void createSAR(String zone, String startTime, String endTime, String reason, WorkOrderData data) {
        Map<String, Object> params = new Hashtable<>();
        params.put("eventName", "create-sar");
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("zone", zone);
        params.put("remedySiteAccessReason", reason);
        params.put("refSarID", data.getSiteAccessId());
        if (data.getSynopsisFields() != null && data.getSynopsisFields().getWfmTaskID() != null) {
            params.put("wfmTaskID", data.getSynopsisFields().getWfmTaskID());
        }
        params.put("sarType", 3);
        sarEvent(params, activity.getString(R.string.str_create_sar), "Site access request created");
    }

    public void reject(String reason, WorkOrder workOrder) {
        Map<String, Object> params = sarParams("reject-sar", workOrder.getWorkOrderData().getSiteAccessId());
        params.put("rejectionReason", reason);
        sarEvent(params, activity.getString(R.string.str_loading), "Site access request rejected");
    }

    public void extendSARTime(int minutes, WorkOrderData data) {
        Map<String, Object> params = sarParams("extend-sar", data.getSiteAccessId());
        params.put("extendTime", minutes);
        sarEvent(params, activity.getString(R.string.str_loading), "Site access request extended by " + minutes + " minutes");
    }

    public void modifySARTime(String startTime, String endTime, WorkOrderData data) {
        Map<String, Object> params = sarParams("modify-sar", data.getSiteAccessId());
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        sarEvent(params, activity.getString(R.string.str_loading), "Site access request time changed");
    }

    /** Stands down every lock of the request at once. */
    public void globalStandDown(WorkOrder workOrder, boolean noStandDown, boolean closeSar) {
        Map<String, Object> params = sarParams("global-stand-down", workOrder.getWorkOrderData().getSiteAccessId());
        params.put("no_standdown", noStandDown);
        params.put("closeSar", closeSar);
        sarEvent(params, activity.getString(R.string.stand_down_in_process),
                activity.getString(R.string.global_stand_down_completed));
    }

    /** Clones a shared-site request into the other tenant, then opens the other app. */
    public void requestCreateSARForSharedSite(WorkOrder workOrder) {
        Map<String, Object> params = Utility.getSharedCreateSARParameters(workOrder.getWorkOrderData().getSiteAccessId());
        doAuthN(LocalDb.getUid(), params, activity.getString(R.string.str_create_sar), false, false, response -> {
            hideLoadingProgress();
            Utility.openSamsApplication(activity, "REFRESH_SARS");
        });
    }

    /** Opens the site-condition questionnaire after the lock was opened (result code 93). */
    public void initiateSiteConditionReportingNew() {
        String siteAccessId = workOrderData.getSiteAccessId();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).initiateSiteConditionReportingNew(siteAccessId);
        } else {
            Intent intent = new Intent(activity, SectionSelectionActivity.class);
            intent.putExtra("siteAccessRequestId", siteAccessId);
            activity.startActivityForResult(intent, SITE_CONDITION_REQUEST_CODE);
        }
    }
}

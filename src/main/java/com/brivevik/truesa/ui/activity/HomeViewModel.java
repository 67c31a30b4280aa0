/*
 * Exposes asynchronous iCryptoCore and LocalDb calls to the UI as StateLiveData results, covering
 * SDK initialisation, profile authentication, access-token retrieval, three site-access-request
 * list fetches and app config. Each public getter creates a fresh StateLiveData, stores it in the
 * matching field, starts the call and returns the live data. The callback later posts success or
 * error to whatever that field holds at callback time, not to a captured local. A repeated call to
 * the same getter before the earlier callback fires therefore redirects the earlier result to the
 * newer live data. Separately, verifySARExpiry schedules a periodic SyncDataWorker through
 * WorkManager.
 */
package com.brivevik.truesa.ui.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.utils.StateLiveData;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.worker.SyncDataWorker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HomeViewModel extends ViewModel {

    private final String TAG = "HomeViewModel";

    /**
     * Each field is overwritten by its public getter and read by the async callbacks of the
     * matching private method, so the two must stay paired one-to-one.
     */
    private StateLiveData<JSONObject> getProfileInfoResult;
    private StateLiveData<JSONObject> initSdkResult;
    private StateLiveData<JSONObject> accessTokenResult;
    private StateLiveData<JSONObject> siteAccessRequestResultAssigned;
    private StateLiveData<JSONObject> siteAccessRequestResultApproved;
    private StateLiveData<JSONObject> siteAccessRequestResultHistorical;
    private StateLiveData<JSONObject> configResult;

    /**
     * Also acts as a once-per-instance guard: after the first verifySARExpiry call sets it, later
     * calls on this ViewModel do nothing at all.
     */
    private WorkManager mWorkManager;


    /**
     * Schedules the expiry check only when no work tagged "TAG_SAR_EXPIRY" is already running or
     * enqueued. The 15-minute period is the smallest interval WorkManager accepts for periodic
     * work. The constraints require neither charging nor a network, so the worker also runs
     * offline.
     */
    public void verifySARExpiry(Context context){
        if (mWorkManager == null) {
            mWorkManager = WorkManager.getInstance(context);
            if(!isWorkScheduled(context,mWorkManager)){
                Constraints constraints = new Constraints.Builder()
                        .setRequiresCharging(false)
                        .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                        .build();

                PeriodicWorkRequest periodicWorkRequest =
                        new PeriodicWorkRequest.Builder(SyncDataWorker.class, 15, TimeUnit.MINUTES)
                                .addTag("TAG_SAR_EXPIRY")
                                .setConstraints(constraints)
                                .build();
                // REPLACE cancels any existing work under this unique name before enqueuing the
                // new request.
                mWorkManager.enqueueUniquePeriodicWork("sar_expiry_work_name", ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);
            }
        }
    }

    /**
     * Blocks the calling thread until WorkManager returns the tagged work list. If the lookup
     * fails or is interrupted, the list stays empty and the method returns false, so the caller
     * goes on to schedule. The result is true if at least one entry is RUNNING or ENQUEUED. For
     * example, one SUCCEEDED plus one ENQUEUED entry gives true, while only CANCELLED entries give
     * false.
     */
    private boolean isWorkScheduled(Context context, WorkManager workManager) {
        ListenableFuture<List<WorkInfo>> statuses = workManager.getWorkInfosByTag("TAG_SAR_EXPIRY");
        boolean running = false;
        List<WorkInfo> workInfoList = Collections.emptyList();
        try {
            workInfoList = statuses.get();
        } catch (ExecutionException e) {
            LoggerImpl.getInstance().d(TAG, "ExecutionException in isWorkScheduled: " + e);
        } catch (InterruptedException e) {
            LoggerImpl.getInstance().d(TAG, "InterruptedException in isWorkScheduled: " + e);
        }
        for (WorkInfo workInfo : workInfoList) {
            WorkInfo.State state = workInfo.getState();
            if (!running && (state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED)) {
                running = true;
            }
        }
        return running;
    }


    /**
     * This getter and the six below it share one pattern: create the live data, store it in its
     * field, start the request, then return the live data so the caller can observe it before any
     * callback posts.
     */
    public StateLiveData<JSONObject> initSdk(FragmentActivity activity) {
        LoggerImpl.getInstance().i(TAG, "initSdk");
        initSdkResult = new StateLiveData<>();
        initICryptoSdk(activity);
        return initSdkResult;
    }

    public StateLiveData<JSONObject> getProfileInformation(FragmentActivity context, String userId) {
        LoggerImpl.getInstance().i(TAG, "getProfileInformation");
        getProfileInfoResult = new StateLiveData<>();
        profileInformation(context, userId);
        return getProfileInfoResult;
    }

    /**
     * isTokenRefresh is passed unchanged to LocalDb.getAccessTokens, which decides how the token
     * is obtained.
     */
    public StateLiveData<JSONObject> getAccessToken(AppCompatActivity activity, boolean isTokenRefresh) {
        LoggerImpl.getInstance().i(TAG, "getAccessToken");
        accessTokenResult = new StateLiveData<>();
        accessToken(activity, isTokenRefresh);
        return accessTokenResult;
    }

    /**
     * The Assigned and Historical fetches send a stored ETag as If-None-Match. Approved sends none
     * but still stores any ETag it receives.
     */
    public StateLiveData<JSONObject> getSiteAccessRequestAssigned(String tokens, String url, AppCompatActivity activity) {
        siteAccessRequestResultAssigned = new StateLiveData<>();
        siteAccessRequestsAssigned(tokens, url, activity);
        return siteAccessRequestResultAssigned;
    }

    public StateLiveData<JSONObject> getSiteAccessRequestApproved(String tokens, String url, AppCompatActivity activity) {
        siteAccessRequestResultApproved = new StateLiveData<>();
        siteAccessRequestsApproved(tokens, url, activity);
        return siteAccessRequestResultApproved;
    }

    public StateLiveData<JSONObject> getSiteAccessRequestHistorical(String tokens, String url, AppCompatActivity activity) {
        siteAccessRequestResultHistorical = new StateLiveData<>();
        siteAccessRequestsHistorical(tokens, url, activity);
        return siteAccessRequestResultHistorical;
    }

    public StateLiveData<JSONObject> getAppConfig(String tokens, String url, AppCompatActivity activity) {
        configResult = new StateLiveData<>();
        getAppConfigLiveData(tokens, url, activity);
        return configResult;
    }

    /**
     * Passes the client id and secret from LocalDb plus fixed organisation, domain and path
     * strings to the SDK. The callback posts to initSdkResult and logs the elapsed time since
     * startTime.
     */
    private void initICryptoSdk(FragmentActivity fragmentActivity) {
        LoggerImpl.getInstance().i(TAG, "initICryptoSdk");
        Long startTime = System.currentTimeMillis();
        iCryptoCore.init(LocalDb.getSharedFidoSdkClientId(),
                        LocalDb.getSharedFidoSdkClientSecret(),
                        fragmentActivity,
                        "example-org", "fido.example", "/oxauth/restv1/fido2", new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        LoggerImpl.getInstance().i(TAG, "Call: " + "initICryptoSdk: " + (System.currentTimeMillis() - startTime));
                        initSdkResult.postSuccess(resp);
                    }

                    @Override
                    public void onFailure(iCryptoError error) {
                        LoggerImpl.getInstance().w(TAG, "Received error message for initICryptoSdk: " + error.getDescription());
                        initSdkResult.postiCryptoError(error);
                    }
                });
    }

    /**
     * Authenticates with parameters built by Utility for this username. A successful callback
     * passes the response to handleProfileInfoApiSuccessCall for classification, and a failure
     * posts the SDK error directly.
     */
    private void profileInformation(Context context, String username) {
        Map<String, Object> params = Utility.getProfileInfoParameter(username);
        // The first timestamp travels into the success handler for its own timing log, while the
        // second is used only by the callback's elapsed-time log.
        Long startTimeForVerification = System.currentTimeMillis();
        LoggerImpl.getInstance().i(TAG, "profileInformation with params: " + params);
        Long startTime = System.currentTimeMillis();
        iCryptoCore.authenticate(username, params, false, false, true, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                LoggerImpl.getInstance().i(TAG, "Call: " + "profileInformation: " + (System.currentTimeMillis() - startTime));
                handleProfileInfoApiSuccessCall(resp, context, startTimeForVerification, username);
            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().w(TAG, "authenticateWithICryptoForVerification onFailure: " + error.getDescription());
                getProfileInfoResult.postiCryptoError(error);
            }
        }, true);
    }

    private void accessToken(AppCompatActivity activity, boolean isTokenRefresh) {
        LoggerImpl.getInstance().i(TAG, "Inside accessToken");
        Long tsLong = System.currentTimeMillis();
        LocalDb.getAccessTokens(activity, isTokenRefresh, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // Classifies the response by content, because onSuccess alone does not mean
                // success. {"status":"OK"} posts success, since the comparison ignores case.
                // {"status":"fail","errorMessage":"expired"} posts "expired" with the flag true
                // and the response attached. {} posts the generic message with the flag false.
                if (resp.has("status") && resp.optString("status").equalsIgnoreCase("ok"))
                    accessTokenResult.postSuccess(resp);
                else if (resp.has("errorMessage") && !Utility.isNullOrEmpty(resp.optString("errorMessage")))
                    accessTokenResult.postError(resp.optString("errorMessage"), true, resp);
                else
                    accessTokenResult.postError("Unknown server error.", false);
            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().w(TAG, "Call: accessToken: " + error.toString());
                accessTokenResult.postiCryptoError(error);
            }
        });
    }

    private void siteAccessRequestsAssigned(String tokens, String url, AppCompatActivity activity) {
        Map<String, String> headerData = new HashMap<>();
        headerData.put("Authorization", "Bearer " + tokens);

        // An empty string means no tag is stored, in which case the header is omitted. The
        // equalsIgnoreCase call requires LocalDb to return a non-null value.
        String eTag = LocalDb.getAssignedETAG();
        if (!eTag.equalsIgnoreCase("")) {
            // Per HTTP, If-None-Match lets the server answer "not modified" when the list is
            // unchanged since this tag was issued.
            headerData.put("If-None-Match", eTag);
        }

        Long startTime = System.currentTimeMillis();
        iCryptoCore.getHTTPReq(url, headerData, activity, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                LoggerImpl.getInstance().i(TAG, "Call: " + "siteAccessRequestsAssigned: " + (System.currentTimeMillis() - startTime));
                // Only a non-empty etag overwrites the stored one, so a response without an etag
                // keeps the previous tag for the next request.
                if (!resp.optString("etag").equals("")) {
                    LocalDb.setAssignedETAG(resp.optString("etag"));
                }
                // The token used for the request is posted along with the result, on both the
                // success path and the failure path.
                siteAccessRequestResultAssigned.postSuccess(resp, tokens);
            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().w(TAG, "Call: siteAccessRequestsAssigned:" + error.toString());
                siteAccessRequestResultAssigned.postiCryptoError(error, tokens);
            }
        });
    }

    private void siteAccessRequestsApproved(String tokens, String url, AppCompatActivity activity) {
        Map<String, String> headerData = new HashMap<>();
        headerData.put("Authorization", "Bearer " + tokens);

        Long startTime = System.currentTimeMillis();
        iCryptoCore.getHTTPReq(url, headerData, activity, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                LoggerImpl.getInstance().i(TAG, "Call: " + "siteAccessRequestsApproved: " + (System.currentTimeMillis() - startTime));
                if (!resp.optString("etag").equals("")) {
                    LocalDb.setApprovedETAG(resp.optString("etag"));
                }
                LoggerImpl.getInstance().i("Resp", resp.toString());
                siteAccessRequestResultApproved.postSuccess(resp, tokens);
            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().w(TAG, "Call: siteAccessRequestsApproved: " + error.toString());
                siteAccessRequestResultApproved.postiCryptoError(error, tokens);
            }
        });
    }

    /**
     * Mirrors siteAccessRequestsAssigned but keeps its own ETag in LocalDb, so the two lists are
     * cached independently.
     */
    private void siteAccessRequestsHistorical(String tokens, String url, AppCompatActivity activity) {
        Map<String, String> headerData = new HashMap<>();
        headerData.put("Authorization", "Bearer " + tokens);

        String eTag = LocalDb.getHistoricalETAG();
        if (!eTag.equalsIgnoreCase("")) {
            headerData.put("If-None-Match", eTag);
        }

        Long startTime = System.currentTimeMillis();
        iCryptoCore.getHTTPReq(url, headerData, activity, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                LoggerImpl.getInstance().i(TAG, "Call: " + "siteAccessRequestsHistorical: " + (System.currentTimeMillis() - startTime));
                if (!resp.optString("etag").equals("")) {
                    LocalDb.setHistoricalETAG(resp.optString("etag"));
                }
                siteAccessRequestResultHistorical.postSuccess(resp, tokens);
            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().i(TAG, "Call: siteAccessRequestsHistorical: " + error.toString());
                siteAccessRequestResultHistorical.postiCryptoError(error, tokens);
            }
        });
    }

    /**
     * Adds userId to the response first, so observers see it on success and on the error path that
     * forwards the response. The "in-progress" branch is tested before errorMessage, so an
     * in-progress response carrying an errorMessage still gets the generic text with the flag
     * false. The has() checks guard getString, which throws JSONException for a missing key. Any
     * exception still reaching the catch posts its message instead.
     */
    private void handleProfileInfoApiSuccessCall(JSONObject resp, Context context, Long startTimeForVerification, String username) {
        try {
            resp.put("userId", username);
            if (resp.has("status") && resp.getString("status").equalsIgnoreCase("ok")) {
                LoggerImpl.getInstance().i(TAG, "Time required to get response for handleProfileInfoApiSuccessCall " + (System.currentTimeMillis() - startTimeForVerification));
                getProfileInfoResult.postSuccess(resp);
            } else if (resp.has("status") && resp.getString("status").equalsIgnoreCase("in-progress")) {
                getProfileInfoResult.postError("Unknown server error. Please try again.", false);
            } else if (resp.has("errorMessage") && !Utility.isNullOrEmpty(resp.getString("errorMessage"))) {
                LoggerImpl.getInstance().w(TAG, "Received error message for handleProfileInfoApiSuccessCall: " + "Unknown server error. Please try again.");
                getProfileInfoResult.postError(resp.getString("errorMessage"), true, resp);
            } else {
                getProfileInfoResult.postError("Unknown server error. Please try again.", false);
            }
        } catch (Exception e) {
            LoggerImpl.getInstance().w(TAG, "Exception in handleProfileInfoApiSuccessCall: " + "Unknown server error. Please try again.");
            getProfileInfoResult.postError(e.getMessage());
        }
    }

    /**
     * Make server request to get config response.
     *
     * @param tokens   access token
     * @param url      config url
     * @param activity Context of activity
     */
    private void getAppConfigLiveData(String tokens, String url, AppCompatActivity activity) {
        // Unlike the site-access fetches, this request sends no ETag and logs no timing. Failures
        // still post along with the token used.
        Map<String, String> headerData = new HashMap<>();
        headerData.put("Authorization", "Bearer " + tokens);
        iCryptoCore.getHTTPReq(url, headerData, activity, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                configResult.postSuccess(resp);
            }

            @Override
            public void onFailure(iCryptoError error) {
                configResult.postiCryptoError(error, tokens);
            }
        });
    }
}

/*
 * Shows the user's work orders in a list and keeps them in step with the server. onCreate either
 * draws the stored data and refreshes in the background, or, when the store is empty, fetches
 * first behind a full overlay. Swipe-to-refresh, onResume and showIndicatorAndRefreshData all lead
 * into refreshDataFromNetwork, which gets tokens and then starts getSiteAccessRequests. That
 * method calls itself once per category (assigned, approved, history), writes each result to
 * LocalDb, retries ordinary failures and fetches fresh tokens after auth failures. The static
 * networkActivityInProgress flag and networkTimer are shared by every instance and gate both new
 * refreshes and refreshUI, which rebuilds the list with a new adapter.
 */
package com.brivevik.truesa.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.adapter.WorkOrderRecyclerViewAdapter;
import com.brivevik.truesa.constant.Url;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.fcm.BrivevikFirebaseMessagingService;
import com.brivevik.truesa.lockproviders.Lock;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.Response;
import com.brivevik.truesa.model.WorkOrderData;
import com.brivevik.truesa.model.WorkOrderOptions;
import com.brivevik.truesa.ui.BrivevikApplication;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.RealmSafetyUtils;
import com.brivevik.truesa.utils.Utility;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderListingActivity extends AppCompatActivity {

    static final String TAG = "WorkOrderListingActivity";
    /**
     * Static, so it is shared by all instances of this activity. It is set at the start of
     * refreshDataFromNetwork and cleared after the history request succeeds, after ordinary
     * retries run out, when a token refresh fails, by the 30-second watchdog and in onDestroy.
     */
    public static boolean networkActivityInProgress = false;
    /**
     * Watchdog for the current refresh; refreshUI and onDestroy cancel it and set it back to null.
     */
    static Timer networkTimer;
    /**
     * With 3, an auth failure triggers a token refresh at counters 0, 1 and 2; the fourth auth
     * failure (counter 3) shows the invalid-token dialog instead.
     */
    static final int MAX_TOKEN_EXPIRY_COUNTER = 3;
    /**
     * Static handle to the live instance; onDestroy clears it only if it still points at the
     * instance being destroyed, so a newer instance's reference survives.
     */
    public static AppCompatActivity context;
    public WorkOrderRecyclerViewAdapter adapter;
    public LinearLayout overlay_msg_layout1;
    public ProgressBar overlay_pbar1;
    public ImageView overlay_imageView1;
    public TextView overlay_msg_tv1;
    public Lock lock;
    public NestedScrollView scroll_view;
    public ImageView imgRightMenu;
    public RecyclerView recyclerView;
    /**
     * Holds the parsed lists for each category from the latest network pass.
     */
    Response response;
    Toolbar toolbar;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Becomes true only after the third (history) request succeeds; onResume refreshes only once
     * it is true, so the first resume after onCreate does not start a second fetch.
     */
    boolean fetchedAllDataOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.logScreenViewEvent("Work Order Listing", "WorkOrderListingActivity");
        fetchedAllDataOnce = false;
        // Must run before LocalDb.isEmpty and the token calls below, which use the stored
        // preferences.
        LocalDb.initiateSharedPreferences(this.getApplicationContext());
        context = this;
        setContentView(R.layout.activity_work_order_listing);

        // On API 30 and later, clearing the light-status-bar flag makes the status bar icons
        // light, to sit on the primary-colour background set just before.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary, this.getTheme()));
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Enable edge-to-edge for better visual experience
        Utility.enableEdgeToEdge(this);

        // Touches are dropped while another window covers this content.
        findViewById(android.R.id.content).setFilterTouchesWhenObscured(true);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        overlay_msg_layout1 = findViewById(R.id.overlay_msg_layout1);
        overlay_pbar1 = findViewById(R.id.overlay_pbar1);
        overlay_imageView1 = findViewById(R.id.overlay_imageView1);
        overlay_msg_tv1 = findViewById(R.id.overlay_msg_tv1);
        scroll_view = findViewById(R.id.scroll_view);
        imgRightMenu = toolbar.findViewById(R.id.right_menu1);

        imgRightMenu.setOnClickListener(v -> {
            AnalyticsHelper.logButtonClickEvent("Menu Icon", "Home View");
            OverLayDialogbox overLayDialogbox = new OverLayDialogbox(WorkOrderListingActivity.this);
            overLayDialogbox.openViewOptionsMenuDialog();
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // If a refresh is already running, refreshDataFromNetwork returns at once but the spinner
        // is still turned on. It is later turned off by refreshUI, the watchdog or a token-refresh
        // failure.
        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    refreshDataFromNetwork(false);
                    swipeRefreshLayout.setRefreshing(true);
                }
        );

        recyclerView = findViewById(R.id.recycler_view);
        // Not attached yet; setUpRecyclerView replaces it with a fresh adapter and attaches that
        // one. It is created here so adapter.getHolder() calls before the first refreshUI have an
        // object to query.
        adapter = new WorkOrderRecyclerViewAdapter(this);
        // Starts visible; the empty-store path keeps it for the first load, while the other path
        // hides it through refreshUI and refreshDataFromNetwork(false).
        overlay_msg_layout1.setVisibility(View.VISIBLE);

        response = new Response();

        if (LocalDb.isEmpty()) {
            LoggerImpl.getInstance().d(TAG, "Local db does not contain any data so first pulling the data from server");
            // true means the overlay stays up during the fetch and errors are shown on it instead
            // of only being logged.
            refreshDataFromNetwork(true);
        } else {
            LoggerImpl.getInstance().d(TAG, "Local db contains data so showing it and pulling the new data in the background");
            // Order matters: refreshUI must run before refreshDataFromNetwork sets the in-progress
            // flag, otherwise refreshUI would return early and show nothing.
            refreshUI();
            swipeRefreshLayout.setRefreshing(true);
            refreshDataFromNetwork(false);
        }

        // The messaging service gets this activity as its context; onDestroy clears it only if it
        // is still this one.
        BrivevikFirebaseMessagingService.context = this;
        Utility.clearNotificationCenter(this);
    }

    @Override
    protected void onDestroy() {
        LoggerImpl.getInstance().w(TAG, "On destroy called");
        super.onDestroy();
        // Releases the shared flag so a new instance can start a refresh at once.
        networkActivityInProgress = false;
        swipeRefreshLayout.setRefreshing(false);
        // Cancelling keeps the watchdog from later posting to this destroyed activity.
        if (networkTimer != null) {
            networkTimer.cancel();
            networkTimer = null;
        }
        if (context == this) {
            context = null;
        }
        if (BrivevikFirebaseMessagingService.context == this) {
            BrivevikFirebaseMessagingService.context = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.clearNotificationCenter(this);
        LoggerImpl.getInstance().i(TAG, "In onResume " + fetchedAllDataOnce);
        // Refreshes only when the application is not flagged as in the background and a full
        // three-category fetch has already finished once.
        if (!BrivevikApplication.appInBackground && fetchedAllDataOnce) {
            BrivevikApplication.appInBackground = false;
            LoggerImpl.getInstance().i(TAG, "App coming from background to foreground so refreshing the data");
            showIndicatorAndRefreshData();
        }
    }

    /**
     * Marks stored work orders as expired when their end date-time has passed, unless their status
     * already maps to the "history" state. The LocalDb instance is used only to check whether any
     * records exist. The changes are written in a transaction on a separate default Realm
     * instance, and both instances are closed in finally blocks.
     */
    void checkTheExpiredAccessRequests() {
        LoggerImpl.getInstance().i(TAG, "Check expired site access requests");
        Realm realm = LocalDb.getRealm();

        try {
            RealmResults<WorkOrderData> workOrderRecords = realm.where(WorkOrderData.class).findAll();
            if (workOrderRecords != null && workOrderRecords.size() > 0) {
                // Separate Realm instance used for the write transaction
                Realm instance = RealmSafetyUtils.safeRealmOperation(() -> Realm.getDefaultInstance(), null,
                        "get Realm instance for expired check");
                try {
                    instance.executeTransaction(transactionRealm -> {
                        //Update expired site access requests
                        RealmResults<WorkOrderData> workOrderInstanceRecords = transactionRealm.where(WorkOrderData.class).findAll();
                        for (WorkOrderData workOrderResult : workOrderInstanceRecords) {
                            String pickDatetime = null;
                            if (workOrderResult.getDetailedFields() != null) {
                                pickDatetime = workOrderResult.getDetailedFields().getEndDateTime();
                            }
                            // Records with a null or empty end date-time are left unchanged.
                            if (pickDatetime != null && !pickDatetime.equalsIgnoreCase("")) {
                                Boolean isSARTimeExpired = Utility.isGivenDatePassed(pickDatetime);
                                String status = workOrderResult.getSynopsisFields() != null ? workOrderResult.getSynopsisFields().getStatus() : null;
                                // Example: the end time has passed and the status maps to
                                // "assigned", so the status becomes "expired" and the category
                                // becomes the state that "expired" maps to. If the status maps to
                                // "history", the record is only logged.
                                if (isSARTimeExpired && status != null && !WorkOrderOptions.getWOStateFromStatus(status).equalsIgnoreCase("history")) {
                                    Log.d(TAG, "Ticket expired and still active so marking it as expired " + isSARTimeExpired);
                                    // getSynopsisFields() is non-null here because the non-null
                                    // status above was read from it.
                                    workOrderResult.getSynopsisFields().setStatus("expired");
                                    workOrderResult.setWo_category(WorkOrderOptions.getWOStateFromStatus("expired"));
                                } else if (isSARTimeExpired) {
                                    LoggerImpl.getInstance().i(TAG, "Not marking the ticket as expired again because it was already marked as archived before");
                                }

                            } else {
                                //Skips a request without an end date
                                continue;
                            }
                        }
                    });
                } finally {
                    if (instance != null) {
                        instance.close();
                    }
                }
            }
        } finally {
            if (realm != null){
                realm.close();
            }
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; it shows the swipe spinner and
     * refreshes without the full overlay. adapter must already exist for the log line.
     */
    void showIndicatorAndRefreshData () {
        LoggerImpl.getInstance().i(TAG, "in showIndicatorAndRefreshData " + adapter.getHolder());
        runOnUiThread(() -> {
            swipeRefreshLayout.setRefreshing(true);
            refreshDataFromNetwork(false);
        });
    }

    /**
     * showProgressIndicator is true only for the first load into an empty store. In that case the
     * full overlay is shown and errors are displayed on it; otherwise only the swipe spinner shows
     * progress.
     */
    void refreshDataFromNetwork(final boolean showProgressIndicator) {
        LoggerImpl.getInstance().i(TAG, "In refresh data from network");
        // A refresh is already under way, so this call is dropped rather than queued.
        if (networkActivityInProgress) {
            //Ignore this refresh request
            LoggerImpl.getInstance().i(TAG, "Data already being fetched so not doing it again");
            return;
        }

        //Mark the the in progress flag to bail out the further requests
        networkActivityInProgress = true;
        // If nothing clears the flag within 30 seconds, the timer releases it and stops the
        // spinner on the UI thread. A completed pass cancels it in refreshUI.
        networkTimer = new Timer();
        networkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //Releases the in-progress flag if the network takes too long
                WorkOrderListingActivity.this.runOnUiThread(() -> {
                    LoggerImpl.getInstance().i(TAG, "Waited enough for the network so forcing to unfreeze the elements");
                    networkActivityInProgress = false;
                    swipeRefreshLayout.setRefreshing(false);
                });
            }
        }, 30000L);

        runOnUiThread(() -> {
            if (showProgressIndicator) {
                overlay_msg_layout1.setVisibility(View.VISIBLE);
            } else {
                overlay_msg_layout1.setVisibility(View.GONE);
            }
        });

        // false here, while the auth-failure path in getSiteAccessRequests passes true to get
        // fresh tokens.
        LocalDb.getAccessTokens(this, false, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Clears any earlier error overlay once tokens arrive; hideErrormsg hides the
                // whole overlay.
                if (showProgressIndicator) {
                    //Once first request works, hide the cross health indicator
                    hideErrormsg();
                }
                LoggerImpl.getInstance().i(TAG, "Got the tokens");
                // Missing access_token becomes an empty string rather than null.
                String access_token = jsonObject.optString("access_token", "");
                String id_token = jsonObject.optString("id_token");
                if (id_token != null) {
                    String finalUserDetails = LocalDb.saveUserDetails(id_token);
                    runOnUiThread(() -> {
                        TextView textView = WorkOrderListingActivity.this.findViewById(R.id.username);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        textView.setText("Welcome "+finalUserDetails);
                    });
                }

                // Runs before the three category fetches; after the history request succeeds,
                // LocalDb.deleteDeletedWorkOrders is called on the same store.
                LocalDb.markFirstAllAsNotToBeDeleted();

                // Starts the chain after one second with all counters at zero. The task runs on a
                // Timer thread, which is why getSiteAccessRequests posts its work to the UI
                // thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getSiteAccessRequests(0, 0, access_token,showProgressIndicator, 0);
                    }
                }, 1000);
            }

            //Tokens Fetching failure
            @Override
            public void onFailure(iCryptoError cryptoError) {
                // On token failure the in-progress flag stays set and is released by the watchdog
                // after 30 seconds. The overlay error appears only on the first-load path.
                WorkOrderListingActivity.this.runOnUiThread(() -> {
                    logTokenFetchingError(cryptoError.getDescription());
                    LoggerImpl.getInstance().w(TAG, "Tokens failure" + cryptoError);
                    if (showProgressIndicator) {
                        overlay_msg_layout1.setVisibility(View.GONE);
                        showErrormsg("Got error while fetching the tokens so cannot proceed " + cryptoError.getDescription());
                    }
                });
            }
        });
    }


    /**
     * api_request_counter picks the category: 0 is assigned, 1 is approved, 2 is history; any
     * other value leaves url and status empty. retryCounter and tokenExpiryCounter are passed on
     * unchanged to the next category, so the chain shares one budget. Example: if assigned fails
     * twice and then succeeds, approved starts at retryCounter 2 and has one retry left.
     */
    void getSiteAccessRequests(final int retryCounter, final int tokenExpiryCounter, final String token, final boolean showProgressAnimation, final int api_request_counter) {

        String url_family = "";
        String wo_status_family = "";

        switch (api_request_counter) {
            case 0:
                url_family = Url.url_assigned;
                wo_status_family = "assigned";
                break;
            case 1:
                url_family = Url.url_accepted;
                wo_status_family = "approved";
                break;
            case 2:
                url_family = Url.url_history;
                wo_status_family = "history";
                break;
            default:

                break;
        }

        // Copied into finals so the lambdas and callbacks below can capture them.
        final String url = url_family;
        final String wo_status = wo_status_family;

        // The request is started from the UI thread, which also lets it show the overlay when
        // needed.
        runOnUiThread(() -> {

            LoggerImpl.getInstance().i(TAG, "In site access requests " + url + "," + showProgressAnimation + "," + wo_status);
            LoggerImpl.getInstance().i(TAG, "In site access requests token received");
            if (showProgressAnimation) {
                overlay_msg_layout1.setVisibility(View.VISIBLE);
            }

            Map<String, String> reqHeaders = new HashMap<>();
            reqHeaders.put("Authorization", "Bearer " + token);

            // Inside the lambda, this is the activity, passed to the HTTP helper together with the
            // bearer header.
            iCryptoCore.getHTTPReq(url, reqHeaders, this, new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    LoggerImpl.getInstance().i(TAG, "In got work order data success " + api_request_counter + "," + url + "," + showProgressAnimation + " jsonObject: " + jsonObject);

                    try {
                        JSONArray results;
                        LoggerImpl.getInstance().i(TAG, "getHTTPReq Json: " + jsonObject.toString());
                        // The payload must hold an "elements" array. Without it a JSONException is
                        // thrown and only logged, and the chain stops for this pass.
                        results = jsonObject.getJSONArray("elements");
                        List<WorkOrderData> workOrderList = getWorkOrderListFromJsonArray(results);

                        // Each item's category is overwritten with the family of the request that
                        // returned it, and the list is kept in response.
                        switch (wo_status) {
                            case "assigned": {
                                setWOCurrentState(workOrderList, "assigned");
                                response.setAssignedRequests(workOrderList);
                                break;
                            }
                            case "approved": {
                                setWOCurrentState(workOrderList, "approved");
                                response.setApprovedRequests(workOrderList);
                                break;
                            }
                            case "history": {
                                setWOCurrentState(workOrderList, "history");
                                response.setHistoricalRequests(workOrderList);
                                break;
                            }
                            default:
                        }

                        // The second argument is true only for the assigned category.
                        LocalDb.updateWorkOrderRecords(workOrderList, wo_status.equals("assigned"));

                        // History is the last category. The flag is cleared before refreshUI
                        // because refreshUI returns early while it is set.
                        if (api_request_counter >= 2) {
                            LoggerImpl.getInstance().i(TAG, "Fetched all the data from network");
                            fetchedAllDataOnce = true;
                            networkActivityInProgress = false;
                            LocalDb.deleteDeletedWorkOrders();
                            refreshUI();
                            Utility.clearNotificationCenter(WorkOrderListingActivity.this);
                        } else {
                            LoggerImpl.getInstance().i(TAG, "Fetching data for next category " + (api_request_counter + 1));
                            // Moves on to the next category with the same token and counters.
                            getSiteAccessRequests(retryCounter, tokenExpiryCounter, token, showProgressAnimation, api_request_counter + 1);
                        }
                    } catch (JSONException e) {
                        LoggerImpl.getInstance().w(TAG, "JSONException " + e);
                    }
                }

                @Override
                public void onFailure(iCryptoError error) {
                    LoggerImpl.getInstance().w(TAG, "Get site access request failed iCryptoError: " + error.toString());
                    // A bad-request or unauthorized error is treated as expired tokens; every
                    // other error uses the plain retry path below.
                    if ((error == iCryptoError.badRequestServerError || error == iCryptoError.unauthorized)) {
                        //The tokens may have expired. Refresh them and try again.
                        //Got error so updating the tokens and getting a new session
                        LoggerImpl.getInstance().i(TAG, "Get site access request failed with bad request. Looks like the tokens got expired. So getting new tokens " + url + ","+ wo_status);

                        // Example: three token refreshes raise the counter to 3. The next auth
                        // failure reaches this branch, shows the dialog and logs the refresh
                        // error.
                        if (tokenExpiryCounter >= MAX_TOKEN_EXPIRY_COUNTER) {
                            LoggerImpl.getInstance().w(TAG, "Max retries exhausted for getting the tokens so showing an error");
                            WorkOrderListingActivity.this.showTokenInvalidError();
                            logTokensRefreshError(token);
                            return;
                        } else {
                            logTokenExpireEvent(token);
                        }

                        LocalDb.getAccessTokens(WorkOrderListingActivity.this, true, new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                String accessToken = jsonObject.optString("access_token", "");
                                // An empty access token ends the chain here and the flag is left
                                // set.
                                if (!accessToken.equalsIgnoreCase("")) {
                                    String id_token = jsonObject.optString("id_token");
                                    if (id_token != null) {
                                        String finalUserDetails = LocalDb.saveUserDetails(id_token);
                                        WorkOrderListingActivity.this.runOnUiThread(() -> {
                                            TextView textView = WorkOrderListingActivity.this.findViewById(R.id.username);
                                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                            textView.setText("Welcome "+finalUserDetails);
                                        });
                                    }

                                    //Trying the request again
                                    LoggerImpl.getInstance().i(TAG, "Got the fresh tokens so trying to get the last SARs again");
                                    // Retries the same category with the new token and the expiry
                                    // counter increased by one.
                                    getSiteAccessRequests(retryCounter, tokenExpiryCounter + 1, accessToken, showProgressAnimation, api_request_counter);
                                } else {
                                    LoggerImpl.getInstance().i(TAG, "Got the fresh tokens but access token is missing so bailing out");
                                }
                            }

                            @Override
                            public void onFailure(iCryptoError cryptoError) {
                                LoggerImpl.getInstance().w(TAG, "Tokens failure" + cryptoError.toString());
                                // Reaches the UI thread through this activity; both the spinner
                                // and the flag are released here.
                                WorkOrderListingActivity.this.runOnUiThread(() -> {
                                    logTokenDownloadingError(cryptoError.toString());
                                    swipeRefreshLayout.setRefreshing(false);
                                    networkActivityInProgress = false;
                                });
                            }
                        });

                        //End tokens refreshing
                    } else {
                        // retry pick info again based on our retry threshold
                        if (retryCounter < 3) {
                            logTokenFetchingError(error.toString());
                            LoggerImpl.getInstance().i(TAG, "Get site access request failed for " + url + "," + error);
                            getSiteAccessRequests(retryCounter + 1, tokenExpiryCounter, token, showProgressAnimation, api_request_counter);
                        } else {
                            //Certain Wo requests have not completed.
                            //Close the refresh UI indicator here so that partial refreshing can be avoided.
                            LoggerImpl.getInstance().i(TAG, "Error Fetching all the data from network");
                            // The flag is cleared first so refreshUI can run and show whatever the
                            // store already holds.
                            networkActivityInProgress = false;
                            refreshUI();

                            LoggerImpl.getInstance().w(TAG, "Get site access request failed multiple times so bailing out " + url + "," + error);
                            if (showProgressAnimation) {
                                // The overlay error appears only on the first-load path; otherwise
                                // the cleared spinner is the only sign.
                                showErrormsg(getString(R.string.unable_to_get_work_order_data));
                            }
                        }
                    }
                }
            });
        });
    }

    /**
     * Sends an analytics event with the stored uid, user details and the error text. Its siblings
     * below follow the same pattern with other event names.
     */
    private void logTokenFetchingError(String description) {
        LoggerImpl.getInstance().w(TAG, "Logging tokens fetching error event");
        Bundle bundle = new Bundle();
        bundle.putString("icryptoUid", LocalDb.getUid());
        bundle.putString("userName", LocalDb.getUserDetails());
        bundle.putString("error", description);
        BrivevikApplication.firebaseAnalytics.logEvent("tokensFetchingError", bundle);
    }

    private void logTokenDownloadingError(String error) {
        LoggerImpl.getInstance().w(TAG, "Logging tokens downloading error event");
        Bundle bundle = new Bundle();
        bundle.putString("icryptoUid", LocalDb.getUid());
        bundle.putString("userName", LocalDb.getUserDetails());
        bundle.putString("error", error);
        BrivevikApplication.firebaseAnalytics.logEvent("tokensDownloadingError", bundle);
    }

    private void logTokenExpireEvent(String token) {
        LoggerImpl.getInstance().w(TAG, "Logging tokens expiry event");
        Bundle bundle = new Bundle();
        bundle.putString("icryptoUid", LocalDb.getUid());
        bundle.putString("userName", LocalDb.getUserDetails());
        // Only the first 99 characters go into the event; for example, a 40-character token is
        // sent whole and a 500-character one is cut to 99.
        bundle.putString("token", token.substring(0, Math.min(99, token.length())));
        BrivevikApplication.firebaseAnalytics.logEvent("tokenExpired", bundle);
    }

    private void logTokensRefreshError(String token) {
        LoggerImpl.getInstance().w(TAG, "Logging tokens refresh error event");
        Bundle bundle = new Bundle();
        bundle.putString("icryptoUid", LocalDb.getUid());
        bundle.putString("userName", LocalDb.getUserDetails());
        bundle.putString("token", token.substring(0, Math.min(99, token.length())));
        BrivevikApplication.firebaseAnalytics.logEvent("tokenRefreshError", bundle);
    }

    /**
     * Posts the dialog to the UI thread. Any exception thrown while building or showing it is
     * caught and only logged.
     */
    public void showTokenInvalidError() {
        LoggerImpl.getInstance().i(TAG, "Showing invalid tokens error");
        WorkOrderListingActivity.this.runOnUiThread(() -> {
            try {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.error_title))
                        .setMessage(getResources().getString(R.string.token_retry_error))
                        .setNegativeButton(android.R.string.ok, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } catch (Exception e) {
                LoggerImpl.getInstance().w(TAG, "Error showing the dialog");
            }
        });
    }

    /**
     * Does nothing while a network pass is running. If a user message is on screen, it tries again
     * every 4 seconds from a Timer thread. Otherwise it cancels the watchdog and, on the UI
     * thread, updates the welcome text, stops the spinner, rebuilds the list and hides the
     * overlay.
     */
    public void refreshUI() {

        if (networkActivityInProgress) {
            LoggerImpl.getInstance().i(TAG, "Data from network is already being pulled so ignoring the refreshUI");
            return;
        }

        // The retry runs refreshUI on the Timer thread, which is why the UI work below is posted
        // with runOnUiThread.
        if (adapter.getHolder() != null && adapter.getHolder().isUserMessageDisplaying()) {
            LoggerImpl.getInstance().i(TAG, "Some user message is already being displayed on the UI so cannot do refresh UI at this time hence delaying it");

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshUI();
                }
            }, 4000);
            return;
        }

        if (networkTimer != null) {
            LoggerImpl.getInstance().i(TAG, "Invalidating the network timer");
            networkTimer.cancel();
            networkTimer = null;
        }

        this.runOnUiThread(() -> {
                    final String finalUserDetails = LocalDb.getUserDetails();

                    // This already runs on the UI thread, so runOnUiThread runs it at once, before
                    // the spinner is stopped.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView textView = WorkOrderListingActivity.this.findViewById(R.id.username);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            textView.setText("Welcome "+finalUserDetails);
                        }
                    });

                    swipeRefreshLayout.setRefreshing(false);
                    setUpRecyclerView();
                    overlay_msg_layout1.setVisibility(View.GONE);

                    LoggerImpl.getInstance().i(TAG, "refreshUI called..");
        });

    }

    /**
     * Builds a new adapter on every call and replaces the field, so later getHolder() checks look
     * at the new adapter's holder.
     */
    public void setUpRecyclerView() {
        LoggerImpl.getInstance().i(TAG, "setUpRecyclerView called..");
        //region RecyclerView
        adapter = new WorkOrderRecyclerViewAdapter(this);
        adapter.setContentExpanded();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        //endregion
    }

    /**
     * Changes the items in place, so the caller's list, stored in response and passed to LocalDb,
     * carries the new category.
     */
    public void setWOCurrentState(List<WorkOrderData> workOrderDataList, String wo_state) {
        Iterator<WorkOrderData> iterator = workOrderDataList.iterator();
        while (iterator.hasNext()) {
            WorkOrderData value = iterator.next();
            value.setWo_category(wo_state);
        }
    }

    /**
     * TypeToken keeps the generic element type for Gson; an empty JSON array gives an empty list.
     */
    public List<WorkOrderData> getWorkOrderListFromJsonArray(JSONArray jsonArray) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<WorkOrderData>>() {
        }.getType();
        List<WorkOrderData> list = gson.fromJson(jsonArray.toString(), type);
        return list;
    }

    /**
     * Turns the overlay into an error panel by hiding the progress bar and showing the icon and
     * message on the UI thread.
     */
    public void showErrormsg(String msg) {
        LoggerImpl.getInstance().w(TAG, "In error " + msg);

        runOnUiThread(() -> {
                    overlay_pbar1.setVisibility(View.GONE);
                    overlay_msg_layout1.setVisibility(View.VISIBLE);
                    overlay_imageView1.setVisibility(View.VISIBLE);
                    overlay_msg_tv1.setVisibility(View.VISIBLE);
                    overlay_msg_tv1.setText(msg);
        });
    }

    /**
     * Leaves the progress bar as it is, so after showErrormsg it stays hidden until something else
     * shows it again.
     */
    public void hideErrormsg() {

        runOnUiThread(() -> {

                overlay_msg_layout1.setVisibility(View.GONE);
                overlay_imageView1.setVisibility(View.GONE);
                overlay_msg_tv1.setVisibility(View.GONE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Clearing the flag lets the onResume that follows refresh the data, provided a full fetch
        // has already finished.
        BrivevikApplication.appInBackground = false;
        LoggerImpl.getInstance().i(TAG, "On Activity result");

        // Results are passed on to the lock provider only when one is set.
        if (lock != null) {
            lock.onActivityResult(requestCode, resultCode, data);
        }
    }
}

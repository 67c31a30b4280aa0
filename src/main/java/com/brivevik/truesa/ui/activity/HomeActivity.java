/*
 * Runs the home screen: it shows the user's site access requests from LocalDb, keeps them in step
 * with the server, and drives the reminders, geofences and follow-up prompts that depend on them.
 * A refresh goes from updateUI or pull-to-refresh through checkForVerification, which gates on
 * permissions, to getAccessToken. A good token fetches the first assigned and approved pages at
 * once; the approved handler then fetches history, and a successful history page clears
 * networkActivityInProgress, calls LocalDb.deleteDeletedWorkOrders and redraws the list. Approved
 * results also register geofences and start the foreground location service, and every history
 * result rebuilds the reminder card and reminder alarms. Public static fields such as context,
 * accessToken, fetchFreshSARS and networkActivityInProgress outlive any one instance and can be
 * read and set from outside, while onResume adds the team check-in, site condition report and
 * device activation flows.
 */
package com.brivevik.truesa.ui.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alraria.mobilesdk.api.AlrariaMobileSdk;
import com.alraria.mobilesdk.api.SdkCore;
import com.alraria.mobilesdk.api.model.activation.Invitation;
import com.alraria.mobilesdk.api.model.activation.InvitationCode;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.OAuthProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.pams.truesa.location.Util;
import com.raygun.raygun4android.RaygunClient;
import com.raygun.raygun4android.messages.shared.RaygunUserInfo;
import com.brivevik.truesa.R;
import com.brivevik.truesa.adapter.WorkOrderRecyclerViewAdapter;
import com.brivevik.truesa.broadcastreceiver.AlarmBroadcastReceiver;
import com.brivevik.truesa.broadcastreceiver.LocationAlarmBroadcastReceiver;
import com.brivevik.truesa.constant.Url;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.fcm.BrivevikFirebaseMessagingService;
import com.brivevik.truesa.location.GeofenceBroadcastReceiver;
import com.brivevik.truesa.location.LocationService;
import com.brivevik.truesa.lockproviders.Lock;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.managers.SiteConditionReportingManager;
import com.brivevik.truesa.model.Loc;
import com.brivevik.truesa.model.Response;
import com.brivevik.truesa.model.TeamCheckIn;
import com.brivevik.truesa.model.TrueIdData;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.model.WorkOrderData;
import com.brivevik.truesa.ui.BrivevikApplication;
import com.brivevik.truesa.ui.activity.site_condition_reporting.SectionSelectionActivity;
import com.brivevik.truesa.ui.activity.teamcheckin.TeamCheckInDataHolder;
import com.brivevik.truesa.ui.activity.teamcheckin.UpdatedTeamListActivity;
import com.brivevik.truesa.ui.fragments.SarReminderDialogFragment;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.AppConfig;
import com.brivevik.truesa.utils.ServerStringsHandlerService;
import com.brivevik.truesa.utils.StateData;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikConstants;
import com.brivevik.truesa.utils.BrivevikExceptionHandler;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks, so results forwarded from
 * onRequestPermissionsResult arrive in onPermissionsGranted and onPermissionsDenied carrying the
 * request codes 10, 11 and 12 used by checkPermissions and 13 used for the notification permission
 * after a sync.
 */
public class HomeActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "HomeActivity";
    /**
     * Set to the current instance in initUI on every create and used as the Context for reminder
     * PendingIntents, launcher badge updates and row click listeners; setAlarm depends on it being
     * set before any alarm is scheduled.
     */
    public static AppCompatActivity context;
    public WorkOrderRecyclerViewAdapter adapter;
    public ImageView imgRightMenu;
    /**
     * Only used here to request access from the open-lock confirmation dialog and to receive
     * activity results that none of the fixed request codes in onActivityResult take; both uses
     * are skipped while it is null.
     */
    public Lock lock;
    public ImageView overlay_imageView1;
    public LinearLayout overlay_msg_layout1;
    public LinearLayout lv_pending_verification;
    public TextView overlay_msg_tv1;
    public ProgressBar overlay_pbar1;
    public RecyclerView recyclerView;
    Toolbar toolbar;
    LinearLayout lv_notifications;
    String allCyberLocksOperated;
    String noCyberLocksOnSite;
    String siteAccessId;
    ArrayList<String> cyberLocksOperated;
    ArrayList<String> alrariaLocksOperated;
    String allAlrariaCliqLocksOperated;
    String noAlrariaCliqLocksOnSite;
    Intent mServiceIntent;
    SwipeRefreshLayout swipeRefreshLayout;
    public NestedScrollView scroll_view;
    public TextView tv_unreadCount;
    private Response response;
    private HomeViewModel homeViewModel;
    private Button btnSoS;

    private FusedLocationProviderClient fusedLocationProviderClient;

    private LinearLayout expandableView;
    private LinearLayout itemsContainer;
    private ImageView expandIndicator;

    private Handler handler;

    private RelativeLayout headerContainerActiveNotification;

    /**
     * When this is true at onResume, it is cleared first so the prompt shows once, the open-lock
     * confirmation dialog is shown, and the rest of onResume is skipped for that resume.
     */
    public static boolean continueWithOpenLockOperation;

    /**
     * Epoch millis of the last setLastLockOperationTimestamp call; it starts at 0, so
     * wasRecentLockOperation reports false until a lock operation has been recorded in this
     * process.
     */
    private static long lastLockOperationTimestamp;
    /**
     * Counts unauthorized replies to the first assigned page that led to a fresh token request; at
     * MAX_TOKEN_EXPIRY_COUNTER the assigned handler shows the token error instead, and success or
     * a 304 in any page handler resets it.
     */
    private int tokenExpiryCounter = 0;
    private static final int MAX_TOKEN_EXPIRY_COUNTER = 3;
    /**
     * Per-category retry counts for failures other than unauthorized or 304; each category allows
     * three re-requests before falling back to local data, and a success or a 304 for that
     * category sets it back to 0.
     */
    private int retryCounterAssigned = 0;
    private int retryCounterApproved = 0;
    private int retryCounterHistorical = 0;
    public static boolean loadData;
    private static boolean sdkInitialised = false;
    /**
     * Token from the last successful handleGetAccessTokenResults; the load-more requests reuse it
     * instead of fetching a new token, so paging only works after at least one full refresh in
     * this process.
     */
    public static String accessToken = "";
    /**
     * Forces onResume to refresh even when the last sync is under three minutes old;
     * onActivityResult sets it for request codes 3 and 4, clears it for 1 and 2, and onResume
     * clears it when it acts on it.
     */
    public static boolean fetchFreshSARS = false;
    /**
     * refreshUI resets it to false at the start of every call.
     */
    public static boolean userPerformedCloseSARBeforeStandDown = false;
    private AlertDialog siteConditionDialog;
    /**
     * Guards against overlapping fetch chains: checkForVerification sets it, and the closing
     * branches of the fetch handlers, onPause and onDestroy clear it. While it is set, updateUI
     * does nothing and refreshUI only updates the welcome text.
     */
    public static boolean networkActivityInProgress;
    /**
     * Last known device position from initialiseCurrentUserLocation; both stay null until a fix
     * arrives, and the inside-the-geofence check after adding geofences is skipped while either
     * one is null.
     */
    private Double currentUserLatitude, currentUserLongitude;
    /**
     * Runtime permissions requested together under request code 12 on Android 12 and later, only
     * after both fine and background location are already held.
     */
    public static final String[] BLUETOOTH_PERMISSIONS_S = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
    };
    /**
     * Requested under code 10 when fine location is missing; checkPermissions tests only
     * ACCESS_FINE_LOCATION, so holding coarse alone still triggers this request.
     */
    public static final String[] LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Requested on its own under code 11, once fine location is held, because Android asks for
     * background location separately from foreground location.
     */
    public static final String[] BACKGROUND_LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };
    private GeofencingClient geofencingClient;
    /**
     * Prefix for geofence request IDs; createGeofenceList appends the work order index once for
     * the outer fence, twice for the inner fence and three times for the extended fence.
     */
    private static final String GEOFENCE_ID = "VAMS_LOCATION_GEOFENCE_ID";
    /**
     * Request code of the one geofence PendingIntent; removal and re-adding both use it, so each
     * registration in addGeofencesForActiveSARs replaces the set registered before.
     */
    private static final int GEOFENCE_REQUEST_CODE = 129;
    /**
     * Request code for the site condition report opened from initiateSiteConditionReportingNew;
     * onActivityResult matches it together with RESULT_OK to record the report as complete.
     */
    private final int REQUEST_POST_UNLOCK_CODE_QUESTIONNAIRE = 93;

    // Beat activation retry constants
    private static final int MAX_RETRIES_BEAT_ACTIVATION = 5;
    /**
     * Five retries at this interval spread the activation re-checks over about 500 seconds, a
     * little over eight minutes, after the first check.
     */
    private static final long RETRY_INTERVAL_MS_BEAT_ACTIVATION = 100000; // 100 seconds delay

    // Retry counter and Handler

    private int retryCountBeatActivation = 0;
    /**
     * Main-thread handler that holds only the pending activation re-checks, so
     * onHasOperatingDeviceActivations can drop all of them at once with
     * removeCallbacksAndMessages(null) without touching other posted work.
     */
    private final Handler handlerBeatActivation = new Handler(Looper.getMainLooper());

    // Flag to prevent duplicate downloadTokenAndRegisterBeatUser calls within the same session
    private volatile boolean beatRegistrationInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.logScreenViewEvent("Home View", "HomeActivity");
        // Installs a process-wide handler for uncaught exceptions on any thread, passing this
        // activity and its class to BrivevikExceptionHandler; it replaces whatever default handler
        // was set before.
        Thread.setDefaultUncaughtExceptionHandler(new BrivevikExceptionHandler(this, HomeActivity.class));
        // The view model must exist before initSdk and initUI run, since both call into it; initUI
        // uses it to verify SAR expiry.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        initSdk();
        // initUI sets the content view and looks up the overlay, list and card views, so it must
        // run before refreshUI, which reads and changes those views.
        initUI();
        initialiseFaceSDK();
        refreshUI();
        // Three launch cases: a notification tap with type and site ID, any other extras bundle,
        // or no extras at all, which applies the three-minute freshness rule.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String notificationType = extras.getString("type", "");
            String siteAccessRequestId = extras.getString("siteAccessRequestId", "");
            // A notification tap needs both a non-empty type and a site access request ID; a
            // position of -1 means the ID is not in local data, and then nothing is collapsed or
            // scrolled.
            if (notificationType != null && notificationType != "" && siteAccessRequestId != "") {
                int position = Utility.findWorkOrderIndexBySiteAccessRequestId(siteAccessRequestId);
                if (position != -1) {
                    toggleExpand(true);
                    // The adapter position adds the number of stored assigned work orders and 2 to
                    // the index from Utility; with 3 assigned entries and index 1 the list scrolls
                    // to position 6. The card is collapsed first.
                    scrollToPosition(LocalDb.getAssignedWoFromLocalDb().size() + position + 2);
                }
            } else {
                // Any other extras bundle only supplies the loadData flag; a missing key reads as
                // false.
                loadData = extras.getBoolean("loadData");
            }
        } else {
            /* If the app is launched via Deeplink, then we need to refresh the SAR and profile information
            else if the user profile is not downloaded previosuly or
            if the last SAR sync is more than 3 minutes then we need to refresh the SAR and profile information */
            if (!SplashScreenActivity.launchedFromDeeplink && LocalDb.getUserProfileDownloaded() && System.currentTimeMillis() <= LocalDb.getLastSARSync() + (3 * 60L * 1000)) {
                //Do nothing
            } else {
                // Clearing the deeplink flag first means a later create without extras goes back
                // to the three-minute rule. Example: with the last sync at 10:00:00, a launch at
                // 10:02:50 skips the refresh and a launch at 10:03:10 refreshes.
                SplashScreenActivity.launchedFromDeeplink = false;
                updateUI();
            }
        }
        //sar expiry pop-up
        if (extras != null && extras.getString("SAR_ID") != null) {
            // SAR_ID comes with the expiry prompt; a missing sarType defaults to "4", which picks
            // the ad hoc text and the create-SAR button, and missing string extras default to
            // empty strings.
            showSARExpiringDialog(extras.getString("SAR_ID"), extras.getString("sarType", "4"), extras.getString("bsNumber", ""), extras.getString("endTimeFromSAR", ""), extras.getString("trueSarID", ""));
        }
    }

    /**
     * Asks the user to confirm before calling lock.requestAccess; No only closes the dialog. The
     * dialog cannot be cancelled by back or an outside tap, so one of the two buttons has to be
     * pressed.
     */
    public void continueWithOpenLocationOperation() {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle("Open Lock")
                .setMessage(getResources().getString(R.string.continue_open_lock))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes).toUpperCase(), (d, i) -> {
                    if (lock != null) {
                        lock.requestAccess();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no).toUpperCase(), null)
                .show();

        // Button text colour follows AppCompatDelegate's default night mode, white when it is
        // MODE_NIGHT_YES and black otherwise; the system dark setting alone does not switch it.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
        } else {
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
        }

        //Change message text size
        TextView msgTxt = alert.findViewById(android.R.id.message);
        // Sizes are in scaled pixels, the default unit of setTextSize: 18 for the message and 16
        // for both buttons.
        msgTxt.setTextSize(18);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
    }

    public void updateUI() {
        // Skips entirely while a fetch chain is running, so repeated resumes or launches cannot
        // start a second chain on top of the first.
        if (networkActivityInProgress) {
            LoggerImpl.getInstance().i(TAG, "Data from network is already being pulled so ignoring the refreshUI");
        } else {
            // The connectivity check decides between starting the network chain and redrawing from
            // local data; the value 11 is passed straight to iCryptoCore.
            iCryptoCore.isConnectionAvailable(HomeActivity.this, 11, new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // If the device is connected to the internet, now check if there is any data locally or not
                    LoggerImpl.getInstance().i(TAG, "Connection available, Proceeding with SAR refresh");
                    // Work is moved to the main looper with a 100 ms delay, and view changes
                    // inside also go through runOnUiThread, so the views are touched on the main
                    // thread whichever thread delivers the callback.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // The two branches differ only in showLoadingMessage, which the
                        // empty-store branch calls when a profile is stored, turning on the
                        // progress bar and hiding the overlay image; checkForVerification shows
                        // the overlay layout in both cases.
                        if (LocalDb.isEmpty()) {
                            LoggerImpl.getInstance().w(TAG, "Local db does not contain any data so first pulling the data from server");
                            runOnUiThread(() -> {
                                if (LocalDb.getUserProfileDownloaded()) {
                                    String userFullName = LocalDb.getUserDetails();
                                    showLoadingMessage();
                                    ((TextView) HomeActivity.this.findViewById(R.id.username)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                    ((TextView) HomeActivity.this.findViewById(R.id.username)).setText("Welcome " + userFullName);
                                }
                                // The sync time is recorded when the chain starts, not when it
                                // finishes, so a fetch that later fails still defers the next
                                // automatic refresh by three minutes.
                                checkForVerification();
                                /* Update the last Updated field whenever we perform a network call */
                                LocalDb.setSARSync(System.currentTimeMillis());
                            });
                        } else {
                            LoggerImpl.getInstance().d(TAG, "Local db contains data so showing it and pulling the new data in the background");
                            runOnUiThread(() -> {
                                if (LocalDb.getUserProfileDownloaded()) {
                                    String userFullName = LocalDb.getUserDetails();
                                    ((TextView) HomeActivity.this.findViewById(R.id.username)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                    ((TextView) HomeActivity.this.findViewById(R.id.username)).setText("Welcome " + userFullName);
                                }
                                checkForVerification();
                                /* Update the last Updated field whenever we perform a network call */
                                LocalDb.setSARSync(System.currentTimeMillis());
                            });

                        }
                    }, 100);
                }

                @Override
                public void onFailure(iCryptoError error) {
                    LoggerImpl.getInstance().w(TAG, "Connection not available, So not downloading the latest SARS");
                    // Offline path: the welcome text and the list are redrawn from LocalDb without
                    // touching the sync time, so the next resume tries the network again.
                    if (LocalDb.getUserProfileDownloaded()) {
                        String userFullName = LocalDb.getUserDetails();
                        HomeActivity.this.runOnUiThread(() -> {
                            ((TextView) HomeActivity.this.findViewById(R.id.username)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            ((TextView) HomeActivity.this.findViewById(R.id.username)).setText("Welcome " + userFullName);
                        });
                    }
                    refreshUI();
                }
            });
        }

    }

    private void initUI() {
        // Publishes this instance to the static field before anything below uses it as a Context
        // for alarms, badges or click listeners.
        context = this;
        fetchedAllDataOnce = false;
        // LocalDb's preferences must be ready before any LocalDb read, such as getUid further down
        // and the reads made by later steps of onCreate.
        LocalDb.initiateSharedPreferences(getApplicationContext());
        setContentView(R.layout.activity_home);
        // On Android 11 and later the status bar takes colorPrimary and the light-status-bar flag
        // is cleared, which gives light status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary, this.getTheme()));
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Utility.enableEdgeToEdge(this);


        // Avoid tapjacking
        findViewById(android.R.id.content).setFilterTouchesWhenObscured(true);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        overlay_msg_layout1 = findViewById(R.id.overlay_msg_layout1);
        overlay_pbar1 = findViewById(R.id.overlay_pbar1);
        overlay_imageView1 = findViewById(R.id.overlay_imageView1);
        overlay_msg_tv1 = findViewById(R.id.overlay_msg_tv1);
        lv_pending_verification = findViewById(R.id.lv_pending_verification);
        headerContainerActiveNotification = findViewById(R.id.headerContainer);
        tv_unreadCount = findViewById(R.id.tv_unreadCount);
        scroll_view = findViewById(R.id.scroll_view);

        imgRightMenu = toolbar.findViewById(R.id.right_menu1);
        // Each click action is wrapped in VibrationClickListener; the menu icon logs an analytics
        // event and opens the options menu of OverLayDialogbox.
        imgRightMenu.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent("Menu Icon", "Home View");
            new OverLayDialogbox(this).openViewOptionsMenuDialog();
        }));
        btnSoS = toolbar.findViewById(R.id.btnSoS);
        btnSoS.setOnClickListener(new VibrationClickListener(this, v -> {
            Intent intent = new Intent(HomeActivity.this, SoSActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }));
        // Tapping the card header only toggles the card (false), unlike notification taps and row
        // taps, which always collapse it.
        headerContainerActiveNotification.setOnClickListener(new VibrationClickListener(this, v -> toggleExpand(false)));
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh checks connectivity and then calls checkForVerification directly,
        // without the networkActivityInProgress check of updateUI. The spinner is stopped in both
        // outcomes, and offline shows the no-internet error.
        swipeRefreshLayout.setOnRefreshListener(() -> iCryptoCore.isConnectionAvailable(this, 11, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                runOnUiThread(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                    showLoadingMessage();
                    LoggerImpl.getInstance().i(TAG, "Connection available, Proceeding with SAR refresh");
                    LocalDb.setSARSync(System.currentTimeMillis());
                    checkForVerification();
                });
            }

            @Override
            public void onFailure(iCryptoError error) {
                runOnUiThread(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                    LoggerImpl.getInstance().w(TAG, "Connection not available, So not downloading the latest SARS");
                    showErrormsg(getResources().getString(R.string.no_internet));
                });
            }
        }));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // Placeholder adapter; setUpRecyclerView replaces it with a new one on every refreshUI
        // that gets past the busy check.
        adapter = new WorkOrderRecyclerViewAdapter(this);
        response = new Response();
        // Gives the messaging service this activity; onDestroy clears it only if it still points
        // at this instance, so a newer instance keeps its own reference.
        BrivevikFirebaseMessagingService.context = this;
        Utility.clearNotificationCenter(this);
        // Both location clients are created once here; addGeofencesForActiveSARs and
        // initialiseCurrentUserLocation use them, so this must run before onResume and before any
        // approved page arrives.
        geofencingClient = LocationServices.getGeofencingClient(this);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);


        expandableView = findViewById(R.id.expandable_view);
        itemsContainer = findViewById(R.id.items_container);
        expandIndicator = findViewById(R.id.expand_indicator);

        // The card starts expanded with an up arrow; toggleExpand keeps the arrow in step with the
        // card's visibility.
        itemsContainer.setVisibility(View.VISIBLE);
        expandIndicator.setImageResource(R.drawable.ic_arrow_up);

        // When a user ID is stored, it is copied to BrivevikConstants and set as the user for
        // Raygun crash reports and for analytics.
        String uid = LocalDb.getUid();
        if (uid != null && uid != "") {
            BrivevikConstants.userID = uid;
            RaygunClient.setUser(new RaygunUserInfo(uid));
            AnalyticsHelper.setUserId(uid, this);
        }

        // Verify SAR Expiry
        homeViewModel.verifySARExpiry(this);
    }


    public void updateNotificationUI() {
        // Rebuilds the reminder card from up to two upcoming work orders. The enable-access flag
        // is computed first because the open-lock and stand-down checks take it as input. A work
        // order that meets several conditions lands under several keys and yields one row for
        // each.
        List<WorkOrder> upcomingWorkOrders = Utility.getUpcomingWorkOrders(2);
        HashMap<String, List<WorkOrder>> conditionToWorkOrdersMap = new HashMap<>();

        if (upcomingWorkOrders != null) {
            for (WorkOrder wo : upcomingWorkOrders) {
                final boolean shouldEnableAccessButtonFlash = Utility.isShouldEnableButtonFlash(wo);
                boolean shouldOpenLockButtonFlash = Utility.isShouldOpenLockButtonFlash(wo, shouldEnableAccessButtonFlash);
                boolean shouldStandDownButtonFlash = Utility.isShouldStandDownButtonFlash(wo, shouldEnableAccessButtonFlash);
                boolean shouldCloseLockButtonFlash = Utility.isShouldCloseSARFlash(wo);

                if (shouldEnableAccessButtonFlash) {
                    addToConditionMap(conditionToWorkOrdersMap, "enable_access", wo);
                }

                if (shouldOpenLockButtonFlash) {
                    addToConditionMap(conditionToWorkOrdersMap, "open_lock", wo);
                }

                if (shouldStandDownButtonFlash) {
                    addToConditionMap(conditionToWorkOrdersMap, "stand_down", wo);
                }

                if (shouldCloseLockButtonFlash) {
                    addToConditionMap(conditionToWorkOrdersMap, "close_lock", wo);
                }
            }
        }

        // With no upcoming list, the location row is tied to the latest historical work order,
        // which may be null; addToConditionMap then creates the key with no entries.
        WorkOrder notificationWorkOrder = upcomingWorkOrders == null ? Utility.getLatestFromHistorical()
                : upcomingWorkOrders.get(0);
        // Location Tracking message
        String locationMsg = LocationService.getLocationTrackingMessageLiveData().getValue();
        // Adds the location row only while LocationService publishes a non-empty tracking message.
        if (locationMsg != null && !locationMsg.isEmpty()) {
            addToConditionMap(conditionToWorkOrdersMap, "location_tracking", notificationWorkOrder);
        }
        createExpandableUI(conditionToWorkOrdersMap);
    }


    // Schedules the reminder alarms for the upcoming work order

    private void scheduleReminderAlarms() {
        // Clears all ten reminder request codes first, so reminders set for a work order that is
        // no longer first stop, and each run starts from an empty set.
        cancelAllAlarms();
        // Only the single next work order gets reminders; later ones are left until they become
        // first.
        List<WorkOrder> upcomingWorkOrders = Utility.getUpcomingWorkOrders(1);

        if (upcomingWorkOrders != null && upcomingWorkOrders.size() > 0) {
            WorkOrder upcomingWorkOrder = upcomingWorkOrders.get(0);
            String siteAccessRequestId = upcomingWorkOrder.getWorkOrderData().getSiteAccessId();
            String remedyRefNumber = upcomingWorkOrder.getWorkOrderData().getSynopsisFields().getRemedySarID();
            String siteStartDateTime = upcomingWorkOrder.getWorkOrderData().getDetailedFields().getTruesaStartDateTime();
            String siteEndDateTime = upcomingWorkOrder.getWorkOrderData().getDetailedFields().getTruesaEndDateTime();
            // Start and end strings pass through Utility.convertUTCDateToLocal and then
            // convertLocalDateToMillis to become the epoch millis used as alarm times.
            String siteStartTimeInUTC = Utility.convertUTCDateToLocal(siteStartDateTime);
            String siteEndTimeInUTC = Utility.convertUTCDateToLocal(siteEndDateTime);
            long siteStartLocalTimeStamp = Utility.convertLocalDateToMillis(siteStartTimeInUTC);
            long siteEndLocalTimeStamp = Utility.convertLocalDateToMillis(siteEndTimeInUTC);
            // Each type gets a first and a later alarm. For a start at 09:00 and an end at 17:00,
            // the eight alarms fall at 08:50 and 08:55 (enable access), 09:17 and 09:27 (open
            // lock), 16:47 and 16:52 (stand down), and 16:54 and 16:57 (close SAR); setAlarm skips
            // any already past.
            long enableAccReminderTime = 10 * 60 * 1000;
            setAlarm(siteStartLocalTimeStamp - enableAccReminderTime, "enable_access_reminder", siteAccessRequestId, remedyRefNumber);
            long enableAccLaterReminderTime = 5 * 60 * 1000;
            setLaterAlarm(siteStartLocalTimeStamp - enableAccLaterReminderTime, "enable_access_reminder", siteAccessRequestId, remedyRefNumber);

            long openLockReminderTime = 17 * 60 * 1000;
            setAlarm(siteStartLocalTimeStamp + openLockReminderTime, "openlock_reminder", siteAccessRequestId, remedyRefNumber);
            long openLockLaterReminderTime = 27 * 60 * 1000;
            setLaterAlarm(siteStartLocalTimeStamp + openLockLaterReminderTime, "openlock_reminder", siteAccessRequestId, remedyRefNumber);

            long standDownReminderTime = 13 * 60 * 1000;
            setAlarm(siteEndLocalTimeStamp - standDownReminderTime, "stand_down_reminder", siteAccessRequestId, remedyRefNumber);
            long standDownReminderLaterTime = 8 * 60 * 1000;
            setLaterAlarm(siteEndLocalTimeStamp - standDownReminderLaterTime, "stand_down_reminder", siteAccessRequestId, remedyRefNumber);

            long closeSARReminderTime = 6 * 60 * 1000;
            setAlarm(siteEndLocalTimeStamp - closeSARReminderTime, "close_sar_reminder", siteAccessRequestId, remedyRefNumber);
            long closeSARReminderLaterTime = 3 * 60 * 1000;
            setLaterAlarm(siteEndLocalTimeStamp - closeSARReminderLaterTime, "close_sar_reminder", siteAccessRequestId, remedyRefNumber);

        }
    }

    // The later reminder of each pair uses its type's request code plus one, so both alarms stay set.
    private int reminderRequestCodeOffset = 0;

    private void setLaterAlarm(long reminderTimeInMilis, String reminderType, String siteAccessRequestId, String remedyRefNumber) {
        // Raises the offset only for the length of one setAlarm call; the finally block puts it
        // back to 0 even if setAlarm throws, so the next first reminder is not shifted onto a
        // later-reminder code.
        reminderRequestCodeOffset = 1;
        try {
            setAlarm(reminderTimeInMilis, reminderType, siteAccessRequestId, remedyRefNumber);
        } finally {
            reminderRequestCodeOffset = 0;
        }
    }

    public void setAlarm(long reminderTimeInMilis, String reminderType, String siteAccessRequestId, String remedyRefNumber) {
        // Ensure the reminder time is in the future
        if (reminderTimeInMilis < System.currentTimeMillis()) {
            // A time already past is dropped without an alarm. For example, scheduling at 08:52
            // for a 09:00 start skips the 08:50 enable-access alarm but keeps the 08:55 one.
            return; // Skip setting the alarm
        }
        Log.d(TAG, "setAlarm " + reminderType + " reminderTimeInMilis " + reminderTimeInMilis);
        // Schedules one exact wake-up alarm on wall-clock time that fires AlarmBroadcastReceiver
        // with the reminder type, site access ID and reference number as extras.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmBroadcastReceiver.class);
        intent.putExtra("reminder_type", reminderType);
        intent.putExtra("siteAccessRequestId", siteAccessRequestId);
        intent.putExtra("reminder_type", reminderType);
        intent.putExtra("remedyRefNumber", remedyRefNumber);

        // Extras take no part in PendingIntent matching, so the request code alone keeps the
        // reminders apart; the later reminder of each type adds reminderRequestCodeOffset.
        // cancelAllAlarms lists the same codes and must stay in step with
        // this table. Any other type falls back to 0.
        int uniqueRequestCode = 0; // Always initialize to a default value

        // Assign unique request codes based on reminderType
        if (reminderType.equals("enable_access_reminder")) {
            uniqueRequestCode = 777;
        } else if (reminderType.equals("openlock_reminder")) {
            uniqueRequestCode = 888;
        } else if (reminderType.equals("stand_down_reminder")) {
            uniqueRequestCode = 999;
        } else if (reminderType.equals("close_sar_reminder")) {
            uniqueRequestCode = 1999;
        }
        // Worked values: the first stand_down_reminder uses 999 and the later one 999 + 1 = 1000;
        // the later close_sar_reminder uses 1999 + 1 = 2000, which matches the list in
        // cancelAllAlarms.
        uniqueRequestCode += reminderRequestCodeOffset;

        // setExactAndAllowWhileIdle may fire during Doze idle. On Android 12 and later the
        // PendingIntent is immutable; below that FLAG_UPDATE_CURRENT replaces the extras of an
        // existing intent with the same code. HomeActivity.context must already be set, which
        // initUI does.
        alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                reminderTimeInMilis,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(HomeActivity.context, uniqueRequestCode, intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(HomeActivity.context, uniqueRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        );
    }

    public void cancelAllAlarms() {
        // Each request code in the list stands for one reminder slot; PendingIntent matching
        // ignores extras, so a fresh Intent to the same receiver is enough to find the scheduled
        // alarm for that code.
        Log.d(TAG, "Cancelling all alarms");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmBroadcastReceiver.class);

        // Define an array for easier iteration over request codes
        int[] requestCodes = {777, 888, 999, 1999, 0, 778, 889, 1000, 2000, 1}; // Include 0 just in case

        for (int code : requestCodes) {
            // Without FLAG_NO_CREATE, getBroadcast hands back a PendingIntent for every code, so
            // each code is cancelled in AlarmManager and the PendingIntent itself is cancelled as
            // well.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, code, intent, PendingIntent.FLAG_IMMUTABLE);

            // Cancel any existing alarm with the same PendingIntent properties
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                // Also cancel the PendingIntent to release resources
                pendingIntent.cancel();
            }
        }

    }

    private void addToConditionMap(Map<String, List<WorkOrder>> map,
                                   String condition,
                                   WorkOrder wo) {
        // The key is created even when wo is null, so a condition can be present with an empty
        // list; createExpandableUI then adds 0 to the count and draws no row for it.
        if (!map.containsKey(condition)) {
            map.put(condition, new ArrayList<>());
        }
        if (wo != null) {
            map.get(condition).add(wo);
        }
    }

    private void createExpandableUI(Map<String, List<WorkOrder>> conditionToWorkOrdersMap) {
        // Posted to the UI thread because the callers include a LiveData observer, network result
        // handlers and startService.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No conditions at all: the rows are cleared, the counter shows 0 and the launcher
                // badge is set to 0.
                if (conditionToWorkOrdersMap == null || conditionToWorkOrdersMap.isEmpty()) {
                    itemsContainer.removeAllViews();

                    TextView counterText = findViewById(R.id.counter_notifications);
                    counterText.setText("0");

                    ShortcutBadger.applyCount(HomeActivity.context, 0); // update badge
                    return;
                }

                itemsContainer.removeAllViews();

                TextView counterText = findViewById(R.id.counter_notifications);
                // The count equals the number of rows drawn below; for example, one work order
                // under enable_access and open_lock plus another under stand_down gives 3.
                int count = 0;
                if (conditionToWorkOrdersMap.containsKey("enable_access")) {
                    count += conditionToWorkOrdersMap.get("enable_access").size();
                }

                if (conditionToWorkOrdersMap.containsKey("open_lock")) {
                    count += conditionToWorkOrdersMap.get("open_lock").size();
                }

                if (conditionToWorkOrdersMap.containsKey("stand_down")) {
                    count += conditionToWorkOrdersMap.get("stand_down").size();
                }

                if (conditionToWorkOrdersMap.containsKey("close_lock")) {
                    count += conditionToWorkOrdersMap.get("close_lock").size();
                }

                if (conditionToWorkOrdersMap.containsKey("location_tracking")) {
                    count += conditionToWorkOrdersMap.get("location_tracking").size();
                }

                counterText.setText(String.valueOf(count));
                // ShortcutBadger shows the same count on the launcher icon, on launchers that
                // support badges.
                ShortcutBadger.applyCount(HomeActivity.context, count); // update badge

                // Row order follows HashMap iteration, which does not keep the order in which the
                // conditions were added.
                for (Map.Entry<String, List<WorkOrder>> entry : conditionToWorkOrdersMap.entrySet()) {
                    String conditionKey = entry.getKey();
                    List<WorkOrder> woList = entry.getValue();
                    for (WorkOrder wo : woList) {
                        String remedyRefNumber = getRemedyRefNumber(wo);
                        String siteAccessId = wo.getWorkOrderData().getSiteAccessId();
                        // A work order whose site ID is not found (-1) still gets a row but no
                        // click action.
                        int position = Utility.findWorkOrderIndexBySiteAccessRequestId(siteAccessId);
                        View itemView = LayoutInflater.from(HomeActivity.this)
                                .inflate(R.layout.item_expandable_notificaiton_view, itemsContainer, false);
                        // Row taps collapse the card and scroll to the work order, using the same
                        // assigned-count-plus-index-plus-2 position as onCreate; position is
                        // captured when the row is built.
                        if (position != -1) {
                            itemView.setOnClickListener(new VibrationClickListener(HomeActivity.context, v -> {
                                toggleExpand(true);
                                scrollToPosition(LocalDb.getAssignedWoFromLocalDb().size() + position + 2);
                            }));
                        }
                        TextView titleTextView = itemView.findViewById(R.id.title_text_view);
                        TextView descriptionTextView = itemView.findViewById(R.id.description_text_view);
                        switch (conditionKey) {
                            case "enable_access":
                                // Titles come from server strings; each description is a server
                                // format string with one slot filled by the reference number, then
                                // rendered as HTML in legacy mode.
                                titleTextView.setText(
                                        ServerStringsHandlerService.getInstance(HomeActivity.this).getServerString("ENABLE_ACCESS_REMINDER_TITLE"));
                                descriptionTextView.setText(
                                        Html.fromHtml(String.format(
                                                ServerStringsHandlerService.getInstance(HomeActivity.this).getServerString("ENABLE_ACCESS_REMINDER_DESC"), remedyRefNumber), HtmlCompat.FROM_HTML_MODE_LEGACY));
                                break;

                            case "open_lock":
                                titleTextView.setText(
                                        ServerStringsHandlerService.getInstance(HomeActivity.this).getServerString("OPEN_LOCK_REMINDER_TITLE"));
                                descriptionTextView.setText(
                                        Html.fromHtml(String.format(
                                                ServerStringsHandlerService.getInstance(HomeActivity.this).getServerString("OPEN_LOCK_REMINDER_DESC"), remedyRefNumber), HtmlCompat.FROM_HTML_MODE_LEGACY));
                                break;

                            case "stand_down":
                                titleTextView.setText(
                                        ServerStringsHandlerService.getInstance(HomeActivity.this).getServerString("STAND_DOWN_REMINDER_TITLE"));
                                descriptionTextView.setText(
                                        Html.fromHtml(String.format(
                                                ServerStringsHandlerService.getInstance(HomeActivity.this).getServerString("STAND_DOWN_REMINDER_DESC"), remedyRefNumber), HtmlCompat.FROM_HTML_MODE_LEGACY));
                                break;

                            case "close_lock":
                                titleTextView.setText(
                                        ServerStringsHandlerService.getInstance(HomeActivity.this).getServerString("CLOSE_SAR_REMINDER_TITLE"));
                                descriptionTextView.setText(Html.fromHtml(String.format(
                                        ServerStringsHandlerService.getInstance(HomeActivity.this).getServerString("CLOSE_SAR_REMINDER_DESC"), remedyRefNumber), HtmlCompat.FROM_HTML_MODE_LEGACY));
                                break;

                            case "location_tracking":
                                titleTextView.setText("Location Tracking");
                                // The location row text is read from LocationService at the time
                                // the row is built rather than from server strings.
                                descriptionTextView.setText(LocationService.getLocationTrackingMessageLiveData().getValue());
                                break;
                        }

                        itemsContainer.addView(itemView);
                    }
                }
            }
        });
    }

    private String getRemedyRefNumber(WorkOrder wo) {
        // Returns an empty string when the work order or any step of the chain down to the
        // reference ID is null, so the description shows nothing in that slot instead of "null".
        if (wo != null && wo.getWorkOrderData() != null && wo.getWorkOrderData().getSynopsisFields() != null
                && wo.getWorkOrderData().getSynopsisFields().getRemedySarID() != null) {
            return wo.getWorkOrderData().getSynopsisFields().getRemedySarID();
        }
        return "";
    }

    public void scrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    public void toggleExpand(boolean isTypeBell) {
        // isTypeBell true always collapses, as used by notification and row taps; false toggles,
        // as used by the header. The arrow points down when collapsed and up when expanded.
        if (isTypeBell) {
            itemsContainer.setVisibility(View.GONE);
            expandIndicator.setImageResource(R.drawable.ic_arrow_down);
        } else {
            if (itemsContainer.getVisibility() == View.VISIBLE) {
                itemsContainer.setVisibility(View.GONE);
                expandIndicator.setImageResource(R.drawable.ic_arrow_down);
            } else {
                itemsContainer.setVisibility(View.VISIBLE);
                expandIndicator.setImageResource(R.drawable.ic_arrow_up);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("HomeActivity", "onResume called");
        // onPause sets FLAG_SECURE, which keeps the window out of screenshots and the recent-apps
        // preview while paused; clearing it here returns the visible screen to normal.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // initSdk runs on every resume as well as in onCreate; each call observes the LiveData
        // returned by the view model for that call.
        initSdk();
        setNotificationsUI();
        Utility.clearNotificationCenter(this);
        // Refreshes the last known position on every resume, so the geofence check after the next
        // approved page uses a recent fix when one exists.
        initialiseCurrentUserLocation();
        // Starts the activation check again; the retry budget in retryCountBeatActivation is
        // shared with earlier attempts of this instance.
        checkAndActivateBeatDevice();
        // The SOS button blinks while LocalDb records an SOS in progress and stops blinking
        // otherwise.
        if (LocalDb.getSoSInProgress()) {
            Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.flashing_animation);
            btnSoS.startAnimation(blinkAnimation);
        } else {
            btnSoS.clearAnimation();
        }
        // Returning early skips the stale-data refresh and the check-in and site condition prompts
        // for this resume.
        if (continueWithOpenLockOperation) {
            continueWithOpenLockOperation = false;
            continueWithOpenLocationOperation();
            return;
        }
        // Example: with the last sync at 12:00:00, a resume at 12:02:59 does nothing here unless
        // fetchFreshSARS is set, while a resume at 12:03:01 schedules updateUI one second later.
        if (fetchFreshSARS || System.currentTimeMillis() > LocalDb.getLastSARSync() + (3 * 60L * 1000)) {
            /* Refresh the SAR and profile information if a fresh fetch was requested
            or if the last SAR sync is more than 3 minutes old */
            fetchFreshSARS = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> updateUI(), 1000);
        }
        // The follow-up prompts run 1.2 s after resume, after the one-second updateUI call has
        // been made, though its fetch may still be running; they use whichever work order is first
        // in local data at that moment.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Get the upcoming work order
            List<WorkOrder> upcomingWorkOrders = Utility.getUpcomingWorkOrders(1);
            String siteAccessId = "";

            if (upcomingWorkOrders != null && !upcomingWorkOrders.isEmpty()) {
                siteAccessId = upcomingWorkOrders.get(0).getWorkOrderData().getSiteAccessId();
            }

            // Check if this specific work order should show team check-in
            if (LocalDb.getShowTeamCheckInDialogue()) {

                if (upcomingWorkOrders != null && !upcomingWorkOrders.isEmpty()) {
                    // The team check-in is offered only for the first upcoming work order and only
                    // while the stored flag is set; if the site was already shown, the flag is
                    // cleared and no prompt appears.
                    String workOrderSiteAccessId = upcomingWorkOrders.get(0).getWorkOrderData().getSiteAccessId();

                    // Only show if this site hasn't been shown before
                    if (LocalDb.shouldShowTeamCheckInForSite(workOrderSiteAccessId)) {
                        showTeamCheckInDialogue(upcomingWorkOrders.get(0));
                    } else {
                        // Clear the global flag since this site was already shown
                        LocalDb.setShowTeamCheckInDialogue(false);
                        LoggerImpl.getInstance().i(TAG, "Team Check In already shown for site: " + workOrderSiteAccessId + ", cleared global flag");
                    }
                }
            }
            // Check site condition reporting status
            else {

                // Reached only when no team check-in prompt is pending. An unfinished site
                // condition report for the upcoming site is reopened, unless a lock operation was
                // recorded within the last five seconds.
                if (SiteConditionReportingManager.isReportingInProgress(siteAccessId) && siteAccessId != "") {
                    // Skip if a lock operation happened within the last 5 seconds
                    if (!wasRecentLockOperation()) {
                        initiateSiteConditionReportingNew(siteAccessId);
                    }
                }
            }
        }, 1200); // 1.2 seconds delay
    }

    @Override
    protected void onDestroy() {
        // Resets the static busy flag so that a new instance is not blocked by a chain whose
        // callbacks belonged to this one.
        LoggerImpl.getInstance().i(TAG, "On destroy called");
        super.onDestroy();
        networkActivityInProgress = false;
        if (BrivevikFirebaseMessagingService.context == this) {
            BrivevikFirebaseMessagingService.context = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {
        // Codes 10, 11 and 12 come from checkPermissions. Granting one re-runs
        // checkForVerification, which asks for the next missing group or, once all are held,
        // starts the fetch chain. Code 13 is ignored here.
        if (i == 10 || i == 11 || i == 12) {
            initialiseCurrentUserLocation();
            checkForVerification();
        }
    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        // Denying fine location (10) or background location (11) opens a screen for that
        // permission; denying Bluetooth (12) or notifications (13) does nothing here.
        if (i == 10) {
            startActivity(new Intent(HomeActivity.this, LocationPermissionRequiredActivity.class));
        } else if (i == 11) {
            startActivity(new Intent(HomeActivity.this, BackgroundLocationPermissionActivity.class));
        }
    }

    @Override
    protected void onPause() {
        // FLAG_SECURE is set before the activity leaves the foreground. Clearing
        // networkActivityInProgress lets the next resume start a new chain even if callbacks from
        // the old one are still pending.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onPause();
        networkActivityInProgress = false;
    }

    boolean fetchedAllDataOnce = false;

    public void refreshUI() {
        // Redraws from LocalDb only and never fetches. The welcome text is updated on every call,
        // but the list rebuild is skipped while a fetch chain is running, so a handler that wants
        // the list redrawn must clear the flag first, as the history success path does.
        userPerformedCloseSARBeforeStandDown = false;
        String userFullName = LocalDb.getUserDetails();
        runOnUiThread(() -> {
            ((TextView) HomeActivity.this.findViewById(R.id.username)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            ((TextView) HomeActivity.this.findViewById(R.id.username)).setText("Welcome " + userFullName);
        });
        if (networkActivityInProgress) {
            LoggerImpl.getInstance().i(TAG, "Data from network is already being pulled so ignoring the refreshUI");
            return;
        }
        runOnUiThread(() -> {
            setUpRecyclerView();
            overlay_msg_layout1.setVisibility(View.GONE);
            LoggerImpl.getInstance().i(TAG, "refreshUI call completed.");
        });
        // Set up the expandable card view
        updateNotificationUI();
        // The observer is bound to this activity's lifecycle: it receives tracking message changes
        // only while the activity is started and is removed when it is destroyed.
        LocationService.getLocationTrackingMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                updateNotificationUI();
            }
        });

    }

    // =========================== ALL UI RELATED STUFF END ----------------

    // =========================== ALL ADAPTER RELATED STUFF START ----------------
    public void setUpRecyclerView() {
        LoggerImpl.getInstance().i(TAG, "setUpRecyclerView called..");
        // A new adapter and layout manager replace the old ones on every call, so the whole list
        // is rebuilt rather than updated in place.
        adapter = new WorkOrderRecyclerViewAdapter(this);
        adapter.setContentExpanded();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }
    // =========================== ALL ADAPTER RELATED STUFF END ----------------


    // =========================== ALL NETWORK SYNC STUFF START ----------------

    private void initSdk() {
        Log.i(TAG, "calling initSdk");
        // The result only sets sdkInitialised on success; failures are logged and are retried only
        // by the next onResume.
        homeViewModel.initSdk(this).observe(this, this::handleInitSdkResults);
    }

    private void getProfileInformation() {
        LoggerImpl.getInstance().i(TAG, "calling getProfileInformation");
        // Fetches the profile for the stored UID; handleProfileInfoResults saves the name and
        // updates the welcome text.
        homeViewModel.getProfileInformation(this, LocalDb.getUid()).observe(this, this::handleProfileInfoResults);
    }

    private void handleProfileInfoResults(StateData<JSONObject> result) {
        LoggerImpl.getInstance().i(TAG, "handleProfileInfoResults");
        // Only the failure branches clear networkActivityInProgress and hide the overlay; success
        // leaves them to the page handlers, which run alongside this request.
        switch (result.getStatus()) {
            case ERROR:
                runOnUiThread(() -> {
                    networkActivityInProgress = false;
                    overlay_msg_layout1.setVisibility(View.GONE);
                    LoggerImpl.getInstance().w(TAG, "Got error while fetching the tokens so cannot proceed " + result.getError());
                    // An error containing "No record of registration" resets the client instead of
                    // showing the plain error dialog.
                    if (result.getError().contains("No record of registration")) {
                        Utility.resetClient(HomeActivity.this, "Got error while fetching the User profile information\n\n" + result.getError());
                    } else {
                        Utility.showErrorDialog("Got error while fetching the User profile information\n\n" + result.getError(), HomeActivity.this);
                    }
                });

                break;
            case SUCCESS:
                LoggerImpl.getInstance().i(TAG, "Received success message for handleProfileInfoResults");
                // populateBrivevikUserObject stores the profile and returns the display name,
                // which is saved with saveUserDetails and later read by refreshUI and updateUI.
                String userFullName = LocalDb.populateBrivevikUserObject(result.getData());
                LocalDb.setUserProfileDownloaded(true);
                LocalDb.saveUserDetails(userFullName);
                runOnUiThread(() -> {
                    ((TextView) HomeActivity.this.findViewById(R.id.username)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    ((TextView) HomeActivity.this.findViewById(R.id.username)).setText("Welcome " + userFullName);
                });

                break;
            case ICryptoError:
                runOnUiThread(() -> {
                    networkActivityInProgress = false;
                    overlay_msg_layout1.setVisibility(View.GONE);
                    // A biometric change and both store read and store write errors report the
                    // change and reset the client with the authentication message;
                    // handleGetAccessTokenResults gives storeReadError a different message.
                    if (result.getICryptoError() == iCryptoError.biometricsChange || result.getICryptoError() == iCryptoError.storeWriteError || result.getICryptoError() == iCryptoError.storeReadError) {
                        LoggerImpl.getInstance().w(TAG, "Error - Biometrics changed");
                        Utility.reportBiometricChangeEvent();
                        Utility.resetClient(HomeActivity.this, getResources().getString(R.string.authentication_error_msg1));
                    } else {
                        LoggerImpl.getInstance().w(TAG, "Got error while fetching the tokens so cannot proceed " + result.getICryptoError().getDescription());
                    }
                });
                break;
            default:
                runOnUiThread(() -> {
                    networkActivityInProgress = false;
                    overlay_msg_layout1.setVisibility(View.GONE);
                    LoggerImpl.getInstance().w(TAG, "Got error while fetching the tokens so cannot proceed ");
                });
                break;
        }
    }

    private void handleInitSdkResults(StateData<JSONObject> result) {
        Log.i(TAG, "handleInitSdkResults");
        switch (result.getStatus()) {
            case SUCCESS:
                Log.i(TAG, "Received success message for handleInitSdkResults");
                sdkInitialised = true;
                break;
            default:
                LoggerImpl.getInstance().w(TAG, "Received error for handleInitSdkResults call " + result.getError());
        }
    }

    private void checkForVerification() {
        // Starts a fetch chain only when checkPermissions passes; otherwise the request it has
        // just made leads back here through onPermissionsGranted once the user grants it.
        if (checkPermissions()) {
            LoggerImpl.getInstance().i(TAG, "checkForVerification");
            // Setting the flag and showing the overlay before the 100 ms delay blocks updateUI and
            // the list rebuild in refreshUI while the token request is pending.
            networkActivityInProgress = true;
            overlay_msg_layout1.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                getAccessToken(false);
            }, 100);

        } else {
            networkActivityInProgress = false;
            overlay_msg_layout1.setVisibility(View.GONE);
        }
    }

    private void getAccessToken(boolean isRetry) {
        // isRetry is passed through to the view model; retries come from the crypto error branch
        // below and from the unauthorized branch of the assigned handler.
        homeViewModel.getAccessToken(this, isRetry).observe(this, this::handleGetAccessTokenResults);
    }

    private void handleGetAccessTokenResults(StateData<JSONObject> result) {
        LoggerImpl.getInstance().i(TAG, "handleGetAccessTokenResults");
        switch (result.getStatus()) {
            case SUCCESS:
                LoggerImpl.getInstance().i(TAG, "Received success message for handleGetAccessTokenResults");
                // Kept in the static field for the load-more requests; the same token goes with
                // the log upload and the Firebase sign-in below.
                String accessToken = result.getData().optString("access_token", "");
                HomeActivity.accessToken = accessToken;
                retryCounterFetchToken = 0;
                LoggerImpl.getInstance().pushLogs(this, accessToken);
                // Called before any of the three page requests start.
                LocalDb.markFirstAllAsNotToBeDeleted();
                // Assigned and approved are requested together; history is requested from the
                // approved handler.
                getAssignedSiteRequests(accessToken);
                getApprovedSiteRequests(accessToken);
                /* Update the config and fetch the profile only if the config download frequency has elapsed,
                otherwise fetch the profile information only when the user details are missing */
                long lastConfigDownloadTimeStamp = LocalDb.getSharedConfigTimeStamp();
                long currentTimeStamp = System.currentTimeMillis();
                // Example: with a download frequency of one hour and the last config two hours
                // ago, config and profile are both fetched; with the last config ten minutes ago,
                // only a missing stored name triggers a profile fetch.
                if ((currentTimeStamp - lastConfigDownloadTimeStamp) >= AppConfig.getInstance().getConfigDownloadFrequency()) {
                    downloadConfig(accessToken);
                    getProfileInformation();
                } else if (LocalDb.getUserDetails().isEmpty()) {
                    getProfileInformation();
                }
                authenticateIntoFirebase(accessToken);
                break;
            case ICryptoError:
                runOnUiThread(() -> {
                    // A biometric change or store write error resets the client with the
                    // authentication message; a store read error resets it with the
                    // re-enrolled-on-another-device message.
                    iCryptoError error = result.getICryptoError();
                    if (error == iCryptoError.biometricsChange || error == iCryptoError.storeWriteError) {
                        LoggerImpl.getInstance().w(TAG, "Error - Biometrics changed");
                        Utility.reportBiometricChangeEvent();
                        Utility.resetClient(HomeActivity.this, getResources().getString(R.string.authentication_error_msg1));
                    } else if (error == iCryptoError.storeReadError) {
                        Utility.resetClient(HomeActivity.this, getResources().getString(R.string.user_reenrolled_on_other_device));
                    } else if (retryCounterFetchToken < 3) {
                        retryCounterFetchToken++;
                        LoggerImpl.getInstance().w(TAG, "Retrying... Attempt " + retryCounterFetchToken);
                        new Handler(Looper.getMainLooper()).postDelayed(() -> getAccessToken(true), 2000);
                    } else { /* This means that we have tried all retry attempts but still unable to fetch the access tokens */
                        retryCounterFetchToken = 0;
                        // The same LocalDb.markFirstAllAsNotToBeDeletedByCategory call used by the
                        // other fallbacks is made for all three categories before refreshUI
                        // redraws from local data.
                        LocalDb.markFirstAllAsNotToBeDeletedByCategory("assigned");
                        LocalDb.markFirstAllAsNotToBeDeletedByCategory("approved");
                        LocalDb.markFirstAllAsNotToBeDeletedByCategory("history");
                        refreshUI();
                        Utility.clearNotificationCenter(this);
                        networkActivityInProgress = false;
                        LoggerImpl.getInstance().w(TAG, "Got error while fetching the tokens so cannot proceed " + result.getICryptoError().getDescription());
                        showErrormsg("Got error while fetching the tokens so cannot proceed " + result.getICryptoError().getDescription());
                    }
                });
                break;
            default:
                LoggerImpl.getInstance().w(TAG, "Received error for init sdk call");
                // ERROR and any other status end the chain at once without retry; showErrormsg
                // also hides the overlay.
                networkActivityInProgress = false;
                showErrormsg("Got error while fetching the tokens so cannot proceed\n" + result.getError());
        }
    }

    /**
     * Counts failed token attempts in handleGetAccessTokenResults; it is reset on success and when
     * the limit of three is reached.
     */
    private int retryCounterFetchToken = 0;

    private void downloadConfig(String accessToken) {
        // The config URL is fixed in Url; handleConfigResults receives the result.
        homeViewModel.getAppConfig(accessToken, Url.url_app_config, this).observe(this, this::handleConfigResults);
    }

    private void handleConfigResults(StateData<JSONObject> result) {
        // Every outcome continues with the profile fetch, so a config failure does not block it. A
        // successful config is saved with the current time, which restarts the download-frequency
        // check in handleGetAccessTokenResults.
        switch (result.getStatus()) {
            case SUCCESS:
                LoggerImpl.getInstance().i(TAG, "Received success response for handleConfigResults call");
                if (result.getData() != null) {
                    LocalDb.setSharedAppConfig(result.getData().toString());
                    LocalDb.setSharedConfigTimeStamp(System.currentTimeMillis());  // Save timestamp
                    AppConfig.getInstance().updateConfig(result.getData().toString());
                }
                getProfileInformation();
                break;
            case ERROR:
            case ICryptoError:
                getProfileInformation();
                LoggerImpl.getInstance().w(TAG, "Received error for downloading app config");
                break;
            default:
                getProfileInformation();
                LoggerImpl.getInstance().w(TAG, "Received ICryptoError for handleConfigResults call");
        }
    }

    private void getAssignedSiteRequests(String accessToken) {
        try {
            // First page only, five items; later pages come through showCurrentLoadMoreSection.
            homeViewModel.getSiteAccessRequestAssigned(accessToken, Url.url_assigned + "?page=0&size=5", this).observe(this, this::handleAssignedSiteRequestResults);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void getApprovedSiteRequests(String accessToken) {
        try {
            homeViewModel.getSiteAccessRequestApproved(accessToken, Url.url_accepted + "?page=0&size=5", this).observe(this, this::handleApprovedSiteRequestResults);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void getHistorySiteRequests(String accessToken) {
        try {
            homeViewModel.getSiteAccessRequestHistorical(accessToken, Url.url_history + "?page=0&size=5", this).observe(this, this::handleHistoricalSiteRequestResults);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void handleAssignedSiteRequestResults(StateData<JSONObject> result) {
        LoggerImpl.getInstance().i(TAG, "handleAssignedSiteRequestResults");
        // Success fills LocalDb and the Response object but neither ends the chain nor redraws the
        // list; that happens when the history result arrives. An empty content array leaves stored
        // records untouched.
        switch (result.getStatus()) {
            case SUCCESS:
                tokenExpiryCounter = 0;
                retryCounterAssigned = 0;
                LoggerImpl.getInstance().i(TAG, "Received success response for handleAssignedSiteRequestResults call");
                if (result.getData() != null) {
                    try {
                        JSONArray content = result.getData().getJSONArray("content");
                        // Stores the total page count and resets the current page to 0, so paging
                        // starts over after each full refresh.
                        LocalDb.setSharedTotalAssignedPages(result.getData().optInt("totalPages"));
                        LocalDb.setSharedCurrentAssignedPage(0);
                        if (content.length() > 0) {
                            List<WorkOrderData> woArrig = getWorkOrderListFromJsonArray(content);
                            setWOCurrentState(woArrig, "assigned");
                            response.setAssignedRequests(woArrig);
                            LocalDb.updateWorkOrderRecords(woArrig, true);
                        }
                    } catch (JSONException e) {
                        LoggerImpl.getInstance().w(TAG, "JSONException" + e);
                    }
                }
                break;
            case ERROR:
                runOnUiThread(() -> {
                    LoggerImpl.getInstance().w(TAG, "Received error for handleAssignedSiteRequestResults call " + result.getError());
                    networkActivityInProgress = false;
                    overlay_msg_layout1.setVisibility(View.GONE);
                });

                break;
            case ICryptoError:
                // Unauthorized means the token was rejected: a fresh token is requested, which
                // restarts both the assigned and approved fetches. Example: three refetches raise
                // the counter to 3, and the fourth unauthorized reply shows the token error
                // dialog.
                if (result.getICryptoError() == iCryptoError.unauthorized) {
                    if (tokenExpiryCounter >= MAX_TOKEN_EXPIRY_COUNTER) {
                        LoggerImpl.getInstance().w(TAG, "Max retries exhausted for getting the tokens so showing an error");
                        retryCounterAssigned = 0;
                        tokenExpiryCounter = 0;
                        networkActivityInProgress = false;
                        Utility.showErrorDialog(getResources().getString(R.string.token_retry_error), this);
                        return;
                    }
                    tokenExpiryCounter++;
                    getAccessToken(true);
                } else if (result.getICryptoError() == iCryptoError.not_modified) {
                    LocalDb.markFirstAllAsNotToBeDeletedByCategory("assigned");
                    refreshUI();
                    retryCounterAssigned = 0;
                    tokenExpiryCounter = 0;
                    networkActivityInProgress = false;
                    LoggerImpl.getInstance().d(TAG, "Get assigned site access request got 304 Not modified");
                } else {
                    // Other errors re-request with the token carried in the result, up to three
                    // times, then fall back to local data and show the error.
                    if (retryCounterAssigned < 3) {
                        retryCounterAssigned++;
                        getAssignedSiteRequests(result.getAccessToken());
                    } else {
                        HomeActivity.this.runOnUiThread(() -> {
                            LocalDb.markFirstAllAsNotToBeDeletedByCategory("assigned");
                            refreshUI();
                            Utility.clearNotificationCenter(this);
                            retryCounterAssigned = 0;
                            tokenExpiryCounter = 0;
                            networkActivityInProgress = false;
                            LoggerImpl.getInstance().w(TAG, "Get assigned site access request failed multiple times so bailing out ," + result.getICryptoError().toString());
                            showErrormsg(result.getICryptoError().getDescription());
                        });
                    }
                }
                break;
            default:
                LoggerImpl.getInstance().w(TAG, "Received ICryptoError for AuthenticateUserForVerification call");
        }
    }

    private void handleApprovedSiteRequestResults(StateData<JSONObject> result) {
        LoggerImpl.getInstance().i(TAG, "handleApprovedSiteRequestResults");
        // In the normal chain history is requested from this handler only: both success paths and
        // the 304 path call getHistorySiteRequests, while errors and unauthorized replies stop the
        // chain here.
        switch (result.getStatus()) {
            case SUCCESS:
                tokenExpiryCounter = 0;
                retryCounterApproved = 0;
                LoggerImpl.getInstance().i(TAG, "Received success response for handleApprovedSiteRequestResults call");
                if (result.getData() != null) {
                    try {
                        JSONArray content = result.getData().getJSONArray("content");
                        LocalDb.setSharedTotalApprovedPages(result.getData().optInt("totalPages"));
                        LocalDb.setSharedCurrentApprovedPage(0);
                        if (content.length() > 0) {
                            List<WorkOrderData> woArrig = getWorkOrderListFromJsonArray(content);
                            setWOCurrentState(woArrig, "approved");
                            response.setApprovedRequests(woArrig);
                            getHistorySiteRequests(result.getAccessToken());
                            // Update the database
                            LocalDb.updateWorkOrderRecords(woArrig, false);
                            // Geofences are built from this page of approved work orders; removal
                            // and re-adding complete asynchronously, after the location list below
                            // has been set.
                            addGeofencesForActiveSARs(woArrig);
                            // Start the location service
                            WorkOrder upcomingWorkOrder = Utility.getUpcomingWorkOrder();
                            if (upcomingWorkOrder != null) {
                                List<AppConfig.Locations> locations = new ArrayList<>();
                                Loc loc = upcomingWorkOrder.getWorkOrderData().getSynopsisFields().getLoc();
                                locations.add(new AppConfig.Locations(upcomingWorkOrder.getWorkOrderData().getSynopsisFields().getSiteName(),
                                        loc.getLatitude(), loc.getLongitude()));
                                AppConfig.getInstance().setLocations(locations);
                                // The updated AppConfig is written to the shared config so the
                                // location list is stored.
                                LocalDb.setSharedAppConfig(AppConfig.getInstance().toString());
                                startService();
                            }
                        } else {
                            getHistorySiteRequests(result.getAccessToken());
                        }

                    } catch (JSONException e) {
                        LoggerImpl.getInstance().w(TAG, "JSONException" + e);
                    }
                }
                break;
            case ERROR:
                // LiveData observers run on the main thread, so the overlay can be hidden here
                // without runOnUiThread.
                LoggerImpl.getInstance().w(TAG, "Received error for handleApprovedSiteRequestResults call " + result.getError());
                networkActivityInProgress = false;
                overlay_msg_layout1.setVisibility(View.GONE);
                break;
            case ICryptoError:
                runOnUiThread(() -> {
                    // Unauthorized here only stops the chain; a new token is requested only from
                    // the assigned handler.
                    if (result.getICryptoError() == iCryptoError.unauthorized) {
                        overlay_msg_layout1.setVisibility(View.GONE);
                        networkActivityInProgress = false;
                    } else if (result.getICryptoError() == iCryptoError.not_modified) {
                        LocalDb.markFirstAllAsNotToBeDeletedByCategory("approved");
                        refreshUI();
                        retryCounterApproved = 0;
                        tokenExpiryCounter = 0;
                        networkActivityInProgress = false;
                        getHistorySiteRequests(result.getAccessToken());
                        // Start the location service
                        WorkOrder upcomingWorkOrder = Utility.getUpcomingWorkOrder();
                        if (upcomingWorkOrder != null) {
                            List<AppConfig.Locations> locations = new ArrayList<>();
                            Loc loc = upcomingWorkOrder.getWorkOrderData().getSynopsisFields().getLoc();
                            locations.add(new AppConfig.Locations(upcomingWorkOrder.getWorkOrderData().getSynopsisFields().getSiteName(),
                                    loc.getLatitude(), loc.getLongitude()));
                            AppConfig.getInstance().setLocations(locations);
                            LocalDb.setSharedAppConfig(AppConfig.getInstance().toString());
                            startService();
                        }
                        LoggerImpl.getInstance().d(TAG, "Get approved site access request got 304 Not modified");
                    } else {
                        if (retryCounterApproved < 3) {
                            retryCounterApproved++;
                            getApprovedSiteRequests(result.getAccessToken());
                        } else {
                            LocalDb.markFirstAllAsNotToBeDeletedByCategory("approved");
                            refreshUI();
                            Utility.clearNotificationCenter(this);
                            retryCounterApproved = 0;
                            tokenExpiryCounter = 0;
                            networkActivityInProgress = false;
                            LoggerImpl.getInstance().w(TAG, "Get approved site access request failed multiple times so bailing out ," + result.getICryptoError().toString());
                            showErrormsg(result.getICryptoError().getDescription());
                        }
                    }
                });

                break;
            default:
                LoggerImpl.getInstance().w(TAG, "Received ICryptoError for AuthenticateUserForVerification call");
        }
    }

    /* Handles the result of the historical site access requests, which are pulled after the approved ones */
    private void handleHistoricalSiteRequestResults(StateData<JSONObject> result) {
        LoggerImpl.getInstance().i(TAG, "handleHistoricalSiteRequestResults");
        // Runs for every outcome, before the switch: the reminder card and the reminder alarms are
        // rebuilt from local data even when this request failed.
        updateNotificationUI();
        scheduleReminderAlarms();
        switch (result.getStatus()) {
            case SUCCESS:
                tokenExpiryCounter = 0;
                retryCounterHistorical = 0;
                LoggerImpl.getInstance().i(TAG, "Received success response for handleHistoricalSiteRequestResults call");
                if (result.getData() != null) {
                    try {
                        JSONArray content = result.getData().getJSONArray("content");
                        LocalDb.setSharedTotalHistoricalPages(result.getData().optInt("totalPages"));
                        LocalDb.setSharedCurrentHistoricalPage(0);
                        if (content.length() > 0) {
                            List<WorkOrderData> woArrig = getWorkOrderListFromJsonArray(content);
                            setWOCurrentState(woArrig, "history");
                            response.setHistoricalRequests(woArrig);
                            LocalDb.updateWorkOrderRecords(woArrig, false);
                        }
                        // End of a successful chain: clears the busy flag, hides the overlay,
                        // calls LocalDb.deleteDeletedWorkOrders and redraws the list.
                        networkActivityInProgress = false;
                        fetchedAllDataOnce = true;
                        overlay_msg_layout1.setVisibility(View.GONE);
                        LocalDb.deleteDeletedWorkOrders();
                        refreshUI();
                        Utility.clearNotificationCenter(this);

                        // Notification permission
                        String permission = Manifest.permission.POST_NOTIFICATIONS;
                        // The notification permission is requested after a successful history page
                        // under code 13; onPermissionsGranted and onPermissionsDenied do nothing
                        // for that code.
                        if (!EasyPermissions.hasPermissions(this, permission)) {
                            EasyPermissions.requestPermissions(this, "Allow trueSA VAMS to send the Notifications in order to send the important app related notifications.", 13, permission);
                        }
                        // Checks device activation after the sync; the same check also runs on
                        // every resume.
                        checkAndActivateBeatDevice();
                    } catch (JSONException e) {
                        LoggerImpl.getInstance().w(TAG, "JSONException" + e);
                        // A malformed response ends the chain like the 304 path: history is marked
                        // with markFirstAllAsNotToBeDeletedByCategory instead of
                        // deleteDeletedWorkOrders running, and the list is redrawn.
                        retryCounterHistorical = 0;
                        tokenExpiryCounter = 0;
                        networkActivityInProgress = false;
                        fetchedAllDataOnce = true;
                        overlay_msg_layout1.setVisibility(View.GONE);
                        LocalDb.markFirstAllAsNotToBeDeletedByCategory("history");
                        refreshUI();
                        Utility.clearNotificationCenter(this);
                        LoggerImpl.getInstance().d(TAG, "Get historical site access request got 304 Not modified");
                    }
                }
                break;
            case ERROR:
                LoggerImpl.getInstance().w(TAG, "Received error for handleHistoricalSiteRequestResults call " + result.getError());
                networkActivityInProgress = false;
                overlay_msg_layout1.setVisibility(View.GONE);
                break;
            case ICryptoError:
                runOnUiThread(() -> {
                    if (result.getICryptoError() == iCryptoError.unauthorized) {
                        networkActivityInProgress = false;
                        overlay_msg_layout1.setVisibility(View.GONE);
                        fetchedAllDataOnce = true;
                    } else if (result.getICryptoError() == iCryptoError.not_modified) {
                        LocalDb.markFirstAllAsNotToBeDeletedByCategory("history");
                        retryCounterHistorical = 0;
                        tokenExpiryCounter = 0;
                        networkActivityInProgress = false;
                        fetchedAllDataOnce = true;
                        overlay_msg_layout1.setVisibility(View.GONE);
                        refreshUI();
                        Utility.clearNotificationCenter(this);
                        LoggerImpl.getInstance().d(TAG, "Get historical site access request got 304 Not modified");
                    } else {
                        if (retryCounterHistorical < 3) {
                            retryCounterHistorical++;
                            getHistorySiteRequests(result.getAccessToken());
                        } else {
                            LocalDb.markFirstAllAsNotToBeDeletedByCategory("history");
                            refreshUI();
                            Utility.clearNotificationCenter(this);
                            retryCounterHistorical = 0;
                            tokenExpiryCounter = 0;
                            networkActivityInProgress = false;
                            LoggerImpl.getInstance().w(TAG, "Get historical site access request failed multiple times so bailing out ," + result.getICryptoError().toString());
                            showErrormsg(result.getICryptoError().getDescription());
                        }
                    }
                });
                break;
            default:
                LoggerImpl.getInstance().w(TAG, "Received ICryptoError for AuthenticateUserForVerification call");
        }
    }
    // =========================== ALL NETWORK SYNC STUFF END ----------------

    // =========================== UTILITY STUFF START ----------------

    public void setWOCurrentState(List<WorkOrderData> woList, String category) {
        // Tags each parsed work order with its category in place; the category strings are the
        // same ones the handlers pass to LocalDb.markFirstAllAsNotToBeDeletedByCategory.
        for (int i = 0; i < woList.size(); i++) {
            WorkOrderData wo = woList.get(i);
            wo.setWo_category(category);
        }
    }

    public List<WorkOrderData> getWorkOrderListFromJsonArray(JSONArray jsonObject) {
        // The TypeToken keeps the element type List<WorkOrderData> at runtime, which a plain List
        // class would lose; the JSONArray is written back to text and parsed by Gson. An empty
        // array gives an empty list.
        Type collectionType = new TypeToken<List<WorkOrderData>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), collectionType);
    }

    public void showLoadingMessage() {
        // Touches views directly, so it has to be called on the main thread.
        overlay_msg_layout1.setVisibility(View.VISIBLE);
        overlay_pbar1.setVisibility(View.VISIBLE);
        overlay_imageView1.setVisibility(View.GONE);
    }

    public void showSuccessMessage(String msg) {
        // Shows msg in the overlay for four seconds; a touch on the overlay hides it at once and
        // cancels the pending hide.
        HomeActivity.this.runOnUiThread(() -> {
            overlay_msg_layout1.setVisibility(View.VISIBLE);
            overlay_pbar1.setVisibility(View.GONE);
            overlay_imageView1.setVisibility(View.GONE);
            overlay_msg_tv1.setVisibility(View.VISIBLE);
            overlay_msg_tv1.setText(msg);

            // The handler field is replaced on each call, and the touch listener uses whichever
            // handler the field holds when the touch happens.
            handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(() -> overlay_msg_layout1.setVisibility(View.GONE), 4000);


            // Returning false leaves the touch unconsumed, so the overlay's normal touch handling
            // still runs.
            overlay_msg_layout1.setOnTouchListener((v, event) -> {
                HomeActivity.this.runOnUiThread(() -> {
                    handler.removeCallbacksAndMessages(null);
                    overlay_msg_layout1.setVisibility(View.GONE);
                });
                return false;
            });
        });
    }

    public void showErrormsg(String msg) {
        LoggerImpl.getInstance().i(TAG, "In error " + msg);
        // Posts to the UI thread, so any thread may call it; it hides the overlay if the view
        // exists and then shows the error dialog.
        HomeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlay_msg_layout1 != null)
                    overlay_msg_layout1.setVisibility(View.GONE);
                Utility.showErrorDialog(msg, HomeActivity.this);
            }
        });
    }

    /**
     * Every result goes to iCryptoCore first. Codes 1 and 2 carry the cyber lock results, with no
     * lock list for 2. Codes 3 and 4 fill the allAlrariaCliqLocksOperated group and set
     * fetchFreshSARS, so the next onResume refreshes; 1 and 2 clear it. Any other code, including
     * 93, is passed on to lock.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
        // Getting a result back marks the app as in the foreground again in BrivevikApplication.
        BrivevikApplication.appInBackground = false;
        // The report counts as complete only with RESULT_OK and a true success extra; completion
        // is recorded for the site of the current first upcoming work order, or an empty ID if
        // there is none.
        if (requestCode == REQUEST_POST_UNLOCK_CODE_QUESTIONNAIRE && resultCode == RESULT_OK) {
            runOnUiThread(() -> {
                if (data != null && data.getBooleanExtra("success", false)) {
                    // Mark the site condition reporting of the upcoming work order as completed
                    List<WorkOrder> upcomingWorkOrders = Utility.getUpcomingWorkOrders(1);
                    String siteAccessId = "";

                    if (upcomingWorkOrders != null && !upcomingWorkOrders.isEmpty()) {
                        siteAccessId = upcomingWorkOrders.get(0).getWorkOrderData().getSiteAccessId();
                    }
                    SiteConditionReportingManager.completeReporting(siteAccessId);

                }
            });
        }
        Log.d(TAG, "On Activity result");
        // Codes 1 to 4 read their extras from data, so those results must come back with RESULT_OK
        // and a non-null Intent.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            allCyberLocksOperated = data.getStringExtra("allCyberLocksOperated");
            noCyberLocksOnSite = data.getStringExtra("noCyberLocksOnSite");
            siteAccessId = data.getStringExtra("siteAccessId");
            cyberLocksOperated = data.getStringArrayListExtra("lockNames");
            fetchFreshSARS = false;
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            allCyberLocksOperated = data.getStringExtra("allCyberLocksOperated");
            noCyberLocksOnSite = data.getStringExtra("noCyberLocksOnSite");
            siteAccessId = data.getStringExtra("siteAccessId");
            cyberLocksOperated = null;
            fetchFreshSARS = false;
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            allAlrariaCliqLocksOperated = data.getStringExtra("allAlrariaCliqLocksOperated");
            noAlrariaCliqLocksOnSite = data.getStringExtra("noAlrariaCliqLocksOnSite");
            siteAccessId = data.getStringExtra("siteAccessId");
            alrariaLocksOperated = data.getStringArrayListExtra("alrariaLocksOperated");
            fetchFreshSARS = true;
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            allAlrariaCliqLocksOperated = data.getStringExtra("allAlrariaCliqLocksOperated");
            noAlrariaCliqLocksOnSite = data.getStringExtra("noAlrariaCliqLocksOnSite");
            siteAccessId = data.getStringExtra("siteAccessId");
            alrariaLocksOperated = null;
            fetchFreshSARS = true;
        } else {
            if (lock != null) {
                lock.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void getAssignedSiteRequestsLoadMore(int page_no) {
        // Load-more requests reuse the static accessToken from the last successful fetch and show
        // the loading overlay first; page numbers start at 0 and each page holds five items.
        try {
            HomeActivity.this.showLoadingMessage();
            String url = Url.url_assigned + "?page=" + page_no + "&size=5";
            homeViewModel.getSiteAccessRequestAssigned(accessToken, url, this).observe(this, this::handleAssignedSiteRequestResultsLoadMore);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void getApprovedSiteRequestsLoadMore(int page_no) {
        try {
            HomeActivity.this.showLoadingMessage();
            String url = Url.url_accepted + "?page=" + page_no + "&size=5";
            homeViewModel.getSiteAccessRequestApproved(accessToken, url, this).observe(this, this::handleAcceptedSiteRequestResultsLoadMore);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void getHistorySiteRequestsLoadMore(int page_no) {
        try {
            HomeActivity.this.showLoadingMessage();
            String url = Url.url_history + "?page=" + page_no + "&size=5";
            homeViewModel.getSiteAccessRequestHistorical(accessToken, url, this).observe(this, this::handleHistoricalSiteRequestResultsLoadMore);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void handleHistoricalSiteRequestResultsLoadMore(StateData<JSONObject> result) {
        // Unlike the first-page handler, success here leaves the stored page numbers alone; the
        // caller supplies the page to load.
        LoggerImpl.getInstance().i(TAG, "handleHistoricalSiteRequestResultsLoadMore");
        switch (result.getStatus()) {
            case SUCCESS:
                tokenExpiryCounter = 0;
                retryCounterHistorical = 0;
                LoggerImpl.getInstance().i(TAG, "Received success response for handleHistoricalSiteRequestResultsLoadMore call");
                if (result.getData() != null) {
                    try {
                        JSONArray content = result.getData().getJSONArray("content");
                        if (content.length() > 0) {
                            List<WorkOrderData> woArrig = getWorkOrderListFromJsonArray(content);
                            setWOCurrentState(woArrig, "history");
                            // Update the database
                            LocalDb.updateWorkOrderRecords(woArrig, false);
                        }
                        networkActivityInProgress = false;
                        fetchedAllDataOnce = true;
                        overlay_msg_layout1.setVisibility(View.GONE);
                        // After storing the page, history records are marked with
                        // markFirstAllAsNotToBeDeletedByCategory, which the assigned and approved
                        // load-more handlers do only on error.
                        LocalDb.markFirstAllAsNotToBeDeletedByCategory("history");
                        refreshUI();
                        Utility.clearNotificationCenter(this);
                    } catch (JSONException e) {
                        LoggerImpl.getInstance().w(TAG, "JSONException" + e);
                    }
                }
                break;
            case ERROR:
                LoggerImpl.getInstance().w(TAG, "Received error for handleHistoricalSiteRequestResults call " + result.getError());
                networkActivityInProgress = false;
                overlay_msg_layout1.setVisibility(View.GONE);
                break;
            case ICryptoError:
                // Crypto errors are not retried here: the list is redrawn from local data and the
                // error is shown.
                runOnUiThread(() -> {
                    refreshUI();
                    Utility.clearNotificationCenter(this);
                    retryCounterHistorical = 0;
                    tokenExpiryCounter = 0;
                    networkActivityInProgress = false;
                    LoggerImpl.getInstance().w(TAG, "Get historical site access request failed multiple times so bailing out ," + result.getICryptoError().toString());
                    showErrormsg(result.getICryptoError().getDescription());
                });
                break;
            default:
                LoggerImpl.getInstance().w(TAG, "Received ICryptoError for AuthenticateUserForVerification call");
        }
    }

    private void handleAssignedSiteRequestResultsLoadMore(StateData<JSONObject> result) {
        LoggerImpl.getInstance().i(TAG, "handleAssignedSiteRequestResultsLoadMore");
        // A successful page is tagged as assigned and stored with the same true flag as the first
        // page; the chain state is then closed and the list redrawn.
        switch (result.getStatus()) {
            case SUCCESS:
                tokenExpiryCounter = 0;
                retryCounterAssigned = 0;
                LoggerImpl.getInstance().i(TAG, "Received success response for handleAssignedSiteRequestResultsLoadMore call");
                if (result.getData() != null) {
                    try {
                        JSONArray content = result.getData().getJSONArray("content");
                        if (content.length() > 0) {
                            List<WorkOrderData> woArrig = getWorkOrderListFromJsonArray(content);
                            setWOCurrentState(woArrig, "assigned");
                            // Update the local database
                            LocalDb.updateWorkOrderRecords(woArrig, true);
                        }
                        networkActivityInProgress = false;
                        fetchedAllDataOnce = true;
                        overlay_msg_layout1.setVisibility(View.GONE);
                        refreshUI();
                        Utility.clearNotificationCenter(this);
                    } catch (JSONException e) {
                        LoggerImpl.getInstance().w(TAG, "JSONException" + e.toString());
                    }
                }
                break;
            case ERROR:
                LoggerImpl.getInstance().w(TAG, "Received error for handleAssignedSiteRequestResultsLoadMore call " + result.getError());
                networkActivityInProgress = false;
                overlay_msg_layout1.setVisibility(View.GONE);
                break;
            case ICryptoError:
                // No retry on crypto errors: assigned records are marked, the list is redrawn from
                // local data and the error is shown.
                runOnUiThread(() -> {
                    LocalDb.markFirstAllAsNotToBeDeletedByCategory("assigned");
                    refreshUI();
                    Utility.clearNotificationCenter(this);
                    retryCounterAssigned = 0;
                    tokenExpiryCounter = 0;
                    networkActivityInProgress = false;
                    LoggerImpl.getInstance().w(TAG, "Get historical site access request failed multiple times so bailing out ," + result.getICryptoError().toString());
                    showErrormsg(result.getICryptoError().getDescription());
                });
                break;
            default:
                LoggerImpl.getInstance().w(TAG, "Received ICryptoError for AuthenticateUserForVerification call");
        }
    }

    private void handleAcceptedSiteRequestResultsLoadMore(StateData<JSONObject> result) {
        LoggerImpl.getInstance().i(TAG, "handleAcceptedSiteRequestResultsLoadMore");
        // A successful page is tagged as approved and stored with the false flag; unlike the first
        // approved page, no geofences, location service or history fetch follow.
        switch (result.getStatus()) {
            case SUCCESS:
                tokenExpiryCounter = 0;
                retryCounterApproved = 0;
                LoggerImpl.getInstance().i(TAG, "Received success response for handleAcceptedSiteRequestResultsLoadMore call");
                if (result.getData() != null) {
                    try {
                        JSONArray content = result.getData().getJSONArray("content");
                        if (content.length() > 0) {
                            List<WorkOrderData> woArrig = getWorkOrderListFromJsonArray(content);
                            setWOCurrentState(woArrig, "approved");
                            // Update the database
                            LocalDb.updateWorkOrderRecords(woArrig, false);
                        }
                        networkActivityInProgress = false;
                        fetchedAllDataOnce = true;
                        overlay_msg_layout1.setVisibility(View.GONE);
                        refreshUI();
                        Utility.clearNotificationCenter(this);
                    } catch (JSONException e) {
                        LoggerImpl.getInstance().w(TAG, "JSONException" + e.toString());
                    }
                }
                break;
            case ERROR:
                LoggerImpl.getInstance().w(TAG, "Received error for handleAcceptedSiteRequestResultsLoadMore call " + result.getError());
                networkActivityInProgress = false;
                overlay_msg_layout1.setVisibility(View.GONE);
                break;
            case ICryptoError:
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LocalDb.markFirstAllAsNotToBeDeletedByCategory("approved");
                        refreshUI();
                        Utility.clearNotificationCenter(HomeActivity.this);
                        retryCounterApproved = 0;
                        tokenExpiryCounter = 0;
                        networkActivityInProgress = false;
                        LoggerImpl.getInstance().w(TAG, "Get historical site access request failed multiple times so bailing out ," + result.getICryptoError().toString());
                        showErrormsg(result.getICryptoError().getDescription());
                    }
                });
                break;
            default:
                LoggerImpl.getInstance().w(TAG, "Received ICryptoError for AuthenticateUserForVerification call");
        }
    }

    public void showCurrentLoadMoreSection(int currentPage, int totalPages, int currentSection) {
        // Section 0 loads assigned, 1 loads approved, and any other value loads history, each at
        // currentPage.
        switch (currentSection) {
            case 0:
                getAssignedSiteRequestsLoadMore(currentPage);
                break;
            case 1:
                getApprovedSiteRequestsLoadMore(currentPage);
                break;
            default:
                getHistorySiteRequestsLoadMore(currentPage);
        }
    }

    // =========================== UTILITY STUFF END ----------------

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pending clicks on the content view are cancelled so they do not run after state has been
        // saved, when showing dialog fragments is no longer allowed.
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.cancelPendingInputEvents();
        }
    }

    private void setNotificationsUI() {
        // The badge counts how many of the three stored alerts are pending, from 0 to 3; the click
        // action that opens NotificationsActivity is attached only when the count is above 0.
        int count = 0;

        if (LocalDb.getNotificationAssignKeyRequired()) {
            count++;
        }
        if (LocalDb.getNotificationKeyFirmwareRequired()) {
            count++;
        }
        if (LocalDb.getNotificationBluetoothFirmwareRequired()) {
            count++;
        }
        if (count > 0) {
            tv_unreadCount.setVisibility(View.VISIBLE);
            tv_unreadCount.setText(count + "");
            lv_notifications = findViewById(R.id.lv_notification);
            lv_notifications.setOnClickListener(new VibrationClickListener(this, v -> {
                AnalyticsHelper.logButtonClickEvent("Notification Icon", "Home View");
                Intent intent = new Intent(HomeActivity.this, NotificationsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }));
        } else {
            tv_unreadCount.setVisibility(View.GONE);
        }
    }

    // sar expiry method for popup

    private void showSARExpiringDialog(String sarId, String sarType, String bsNumber, String endTimeFromSAR, String trueSarId) {

        // The message is chosen by sarType: "2" uses the REMEDY text, "3" the WFM text, and "4" or
        // any other value the ADHOC text. Only "4" turns the positive button into Create SAR,
        // which opens the create-SAR dialog with bsNumber, endTimeFromSAR and trueSarId.
        Handler handler = new Handler(Looper.getMainLooper());
        String message = String.format(ServerStringsHandlerService.getInstance(this).getServerString("SAR_EXPIRY_DIALOGUE_DESCRIPTION_ADHOC"), sarId);
        boolean isAdhoc = false;
        if ("4".equals(sarType)) {
            message = String.format(ServerStringsHandlerService.getInstance(this).getServerString("SAR_EXPIRY_DIALOGUE_DESCRIPTION_ADHOC"), sarId);
            isAdhoc = true;
        }

        if ("2".equals(sarType)) {
            message = String.format(ServerStringsHandlerService.getInstance(this).getServerString("SAR_EXPIRY_DIALOGUE_DESCRIPTION_REMEDY"), sarId);
        }

        if ("3".equals(sarType)) {
            message = String.format(ServerStringsHandlerService.getInstance(this).getServerString("SAR_EXPIRY_DIALOGUE_DESCRIPTION_WFM"), sarId);
        }

        final String finalMessage = message;
        final boolean isAdhocFlow = isAdhoc;

        // Shown 500 ms later on the main looper; it cannot be cancelled by back or an outside tap,
        // and Cancel only dismisses it.
        handler.postDelayed(() -> {
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setMessage(finalMessage)
                    .setTitle(ServerStringsHandlerService.getInstance(this).getServerString("SAR_EXPIRY_DIALOGUE_TITLE"))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(isAdhocFlow ? R.string.str_create_sar : R.string.ok), (d, i) -> {
                        if (isAdhocFlow) {
                            new OverLayDialogbox(this).openCreateSarDetailsDialog(true, false, bsNumber, endTimeFromSAR, trueSarId);
                        } else {
                            d.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.str_cancel), (d, i) -> d.dismiss())
                    .show();

            // Set button text color to black
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
            // Button text is black here whatever the night mode, unlike the other dialogs in this
            // class.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));

            // Set font size of message
            TextView msgTxt = alert.findViewById(android.R.id.message);
            msgTxt.setTextSize(16);

            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
        }, 500); // 0.5 seconds delay
    }

    private void downloadTokenAndRegisterBeatUser() {
        // Asks iCryptoCore for an invitation code and environment host, saves both in LocalDb and
        // passes them to registerBeatUser. Every path that does not reach registerBeatUser clears
        // beatRegistrationInProgress, so a later check can start again.
        LoggerImpl.getInstance().i(TAG, "calling downloadTokenAndRegisterBeatUser");
        showDebugToast("[BEAT] downloadTokenAndRegisterBeatUser: calling iCryptoCore.authenticate to get a new invitation code");
        String uid = LocalDb.getUid();
        iCryptoCore.authenticate(uid, Utility.getBeatRegistrationInfoParameter(uid), false, false, true, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LoggerImpl.getInstance().i(TAG, "downloadTokenAndRegisterBeatUser: onSuccess");
                // Only a status of "ok", compared ignoring case, counts as success; a missing
                // invitationCode becomes an empty string, which registerBeatUser rejects.
                if (result.has("status") && result.optString("status", "").equalsIgnoreCase("ok")) {
                    String invitationCode = result.optString("invitationCode", "");
                    String envUrl = result.optString("environmentUrl", "eu-apigw.abloybeat.api.assaabloy.com");
                    showDebugToast("[BEAT] downloadTokenAndRegisterBeatUser: onSuccess. invitationCode=" + invitationCode + ", environmentUrl=" + envUrl);
                    LocalDb.setBeatInvitationCode(invitationCode);
                    LocalDb.setBeatEnvUrl(envUrl);
                    registerBeatUser(invitationCode, envUrl);
                } else {
                    showDebugToast("[BEAT] downloadTokenAndRegisterBeatUser: onSuccess but status was not ok. response=" + result);
                    beatRegistrationInProgress = false;
                }
            }

            @Override
            public void onFailure(iCryptoError error) {
                System.out.println("User authentication failure " + error);
                LoggerImpl.getInstance().i(TAG, "Request Failed: uploadNoCheckReason");
                showDebugToast("[BEAT] downloadTokenAndRegisterBeatUser: onFailure. error=" + error.getDescription());
                beatRegistrationInProgress = false;
            }
        }, true);
    }

    private void registerBeatUser(String invitationCode, String environmentUrl) {
        // A null or empty code ends registration at once and clears the flag.
        if (invitationCode != null && !invitationCode.isEmpty()) {
            showDebugToast("[BEAT] registerBeatUser: calling sdk.activateOperatingDevice with invitationCode=" + invitationCode + ", environmentUrl=" + environmentUrl);
            runOnUiThread(() -> {
                try {
                    SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
                    @NonNull InvitationCode invitationCode1 = new InvitationCode(invitationCode);
                    sdk.activateOperatingDevice(
                            new Invitation(invitationCode1, new URL("https://" + environmentUrl)), result -> result.onActivated(operatingDeviceActivation -> {
                                System.out.println("Operating device activated into system " + operatingDeviceActivation.getSystemName());
                                showDebugToast("[BEAT] activateOperatingDevice: onActivated. systemName=" + operatingDeviceActivation.getSystemName());
                                // Activated: the registration is recorded in LocalDb and the flag
                                // cleared.
                                LocalDb.setSharedBeatUserRegistered();
                                beatRegistrationInProgress = false;
                            }).onActivationPending(operatingDeviceActivation -> {
                                System.out.println("Operating device activation is still pending in system " + operatingDeviceActivation.getSystemName());
                                System.out.println("To finalize the activation, call the activateOperatingDevice method again with the same invitation.");
                                showDebugToast("[BEAT] activateOperatingDevice: onActivationPending. systemName=" + operatingDeviceActivation.getSystemName());
                                beatRegistrationInProgress = false;
                            }).onFailure(reason -> {
                                System.out.println("Operating device activation failed with reason " + reason);
                                showDebugToast("[BEAT] activateOperatingDevice: onFailure. reason=" + reason);
                                beatRegistrationInProgress = false;
                            })
                    );
                } catch (Exception e) {
                    System.out.println("Error while registering the Beat user: " + e.getMessage());
                    showDebugToast("[BEAT] registerBeatUser: exception while calling activateOperatingDevice. message=" + e.getMessage());
                    beatRegistrationInProgress = false;
                }
            });
        } else {
            showDebugToast("[BEAT] registerBeatUser: invitation code is null/empty, aborting registration");
            beatRegistrationInProgress = false;
        }
    }

    /**
     * DEBUG-ONLY Toast helper, currently disabled.
     * Would show multi-line toasts so the full invitation code/environment URL is visible.
     */
    private void showDebugToast(final String msg) {
        if (false) {
            runOnUiThread(() -> {
                TextView tv = new TextView(HomeActivity.this);
                tv.setText(msg);
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundColor(Color.argb(230, 0, 0, 0));
                int pad = (int) (getResources().getDisplayMetrics().density * 16);  // density-independent padding
                tv.setPadding(pad, pad, pad, pad);
                tv.setMaxLines(Integer.MAX_VALUE);
                tv.setSingleLine(false);
                tv.setEllipsize(null);

                Toast t = new Toast(HomeActivity.this);
                t.setDuration(Toast.LENGTH_LONG);
                t.setView(tv);
                t.show();
            });
        }
    }

    /**
     * Retries activation check and registration up to 5 times with a 100-second delay.
     */
    private void checkAndActivateBeatDevice() {
        showDebugToast("[BEAT] checkAndActivateBeatDevice called. beatSdkInitialized=" + BrivevikApplication.beatSdkInitialized + ", retryCountBeatActivation=" + retryCountBeatActivation + ", beatRegistrationInProgress=" + beatRegistrationInProgress);
        // When the SDK is not ready yet, a re-check is scheduled 100 s later, within the
        // MAX_RETRIES_BEAT_ACTIVATION budget that this branch shares with
        // onHasOperatingDeviceActivations for this instance.
        if (!BrivevikApplication.beatSdkInitialized) {
            System.out.println("Beat SDK not initialized yet, skipping activation check");
            showDebugToast("[BEAT] Beat SDK not initialized yet, skipping activation check");
            if (retryCountBeatActivation < MAX_RETRIES_BEAT_ACTIVATION) {
                retryCountBeatActivation++;
                handlerBeatActivation.postDelayed(this::checkAndActivateBeatDevice, RETRY_INTERVAL_MS_BEAT_ACTIVATION);
            }
            return;
        }

        // The answer arrives asynchronously in onHasOperatingDeviceActivations.
        SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
        sdk.hasOperatingDeviceActivations(this::onHasOperatingDeviceActivations);
    }


    /**
     * Handles the callback from hasOperatingDeviceActivations.
     */

    private void onHasOperatingDeviceActivations(Boolean hasActivations) {
        showDebugToast("[BEAT] hasOperatingDeviceActivations result=" + hasActivations);
        // Once any activation exists, all pending re-checks are dropped and the in-progress flag
        // is cleared.
        if (hasActivations) {
            System.out.println("Operating device is activated into at least one system");
            handlerBeatActivation.removeCallbacksAndMessages(null);
            beatRegistrationInProgress = false;
        } else {
            System.out.println("Operating device is not activated to any system");

            // A registration already under way is left to finish; only the next re-check is
            // scheduled below.
            if (beatRegistrationInProgress) {
                showDebugToast("[BEAT] Registration already in progress, skipping duplicate downloadTokenAndRegisterBeatUser call to avoid invalidating the pending invitation");
            } else {
                beatRegistrationInProgress = true;
                showDebugToast("[BEAT] Starting downloadTokenAndRegisterBeatUser (device not activated)");
                downloadTokenAndRegisterBeatUser();
            }

            // Example: with the counter at 4, one more re-check is scheduled 100 s later; if that
            // one also finds no activation, the counter is 5 and no further re-check is scheduled.
            if (retryCountBeatActivation < MAX_RETRIES_BEAT_ACTIVATION) {
                retryCountBeatActivation++;
                handlerBeatActivation.postDelayed(this::checkAndActivateBeatDevice, RETRY_INTERVAL_MS_BEAT_ACTIVATION);
            } else {
                System.out.println("Max retries reached. Stopping activation attempts.");
                showDebugToast("[BEAT] Max retries (" + MAX_RETRIES_BEAT_ACTIVATION + ") reached. Stopping activation attempts.");
            }
        }
    }

    private void startService() {
        // Starts the location service as a foreground service only when Util reports it is not
        // already running, then refreshes the card, which may now include the tracking message.
        mServiceIntent = new Intent(this, LocationService.class);
        if (!Util.INSTANCE.isLocationServiceRunning(LocationService.class, this)) {
            ContextCompat.startForegroundService(this, mServiceIntent);
            updateNotificationUI();
        }
    }

    private void addGeofencesForActiveSARs(List<WorkOrderData> upcomingWorkOrders) {
        // Replaces the registered fences: everything tied to the shared PendingIntent is removed,
        // and only if removal succeeds is the new list added. Nothing happens for a null or empty
        // list or without fine location permission.
        if (upcomingWorkOrders != null && !upcomingWorkOrders.isEmpty()) {
            PendingIntent geofencePendingIntent = createGeofencePendingIntent();
            geofencingClient.removeGeofences(geofencePendingIntent).addOnSuccessListener(aVoid -> {
                List<Geofence> geofenceList = createGeofenceList(upcomingWorkOrders);

                if (!geofenceList.isEmpty()) {
                    GeofencingRequest geofencingRequest = new GeofencingRequest.Builder().setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER).addGeofences(geofenceList).build();

                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        geofencingClient.addGeofences(geofencingRequest, geofencePendingIntent).addOnSuccessListener(aVoid1 -> {
                            Log.i(TAG, "Geofences added");

                            // With a known position, startService runs when
                            // Utility.isInsideTheGeofence puts it inside the outer radius of
                            // AppConfig's locations; otherwise the one-minute location alarm
                            // starts. Without a position, neither happens.
                            if (currentUserLatitude != null && currentUserLongitude != null) {
                                LatLng currentUserLocation = getCurrentLocation();
                                if (Utility.isInsideTheGeofence(AppConfig.getInstance().getLocations(),
                                        AppConfig.getInstance().getLocationOuterRadius(),
                                        currentUserLocation.latitude,
                                        currentUserLocation.longitude)) {
                                    handleGeofenceTransition();
                                } else { // Start the alarm service
                                    initialiseTheAlarm();
                                }
                            }
                        }).addOnFailureListener(e -> {
                            Log.e(TAG, "Failed to add Geofences: " + e.getMessage());
                        });
                    }
                }
            }).addOnFailureListener(e -> {
                Log.e(TAG, "Failed to remove Geofences: " + e.getMessage());
            });
        }
    }

    private void initialiseTheAlarm() {
        // Fires LocationAlarmBroadcastReceiver now and then every 60,000 ms (1 × 1000 × 60);
        // setRepeating is inexact on current Android, so deliveries may drift.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, LocationAlarmBroadcastReceiver.class);
        int uniqueRequestCode = 399;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, uniqueRequestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        // FLAG_CANCEL_CURRENT on request code 399 drops any earlier PendingIntent with that code,
        // so repeated calls keep a single alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1 * 1000 * 60, pendingIntent);
    }

    private List<Geofence> createGeofenceList(List<WorkOrderData> upcomingWorkOrders) {
        // Builds three fences for each work order that has a location; work orders without
        // synopsis fields or a location are skipped.
        List<Geofence> geofenceList = new ArrayList<>();
        List<AppConfig.Locations> locations = new ArrayList<>();
        for (int i = 0; i < upcomingWorkOrders.size(); i++) {
            WorkOrderData activeSar = upcomingWorkOrders.get(i);
            if (activeSar != null && activeSar.getSynopsisFields() != null && activeSar.getSynopsisFields().getLoc() != null) {
                Loc loc = activeSar.getSynopsisFields().getLoc();
                Log.i(TAG, "Work order location" + loc.toString());
                locations.add(new AppConfig.Locations(activeSar.getSynopsisFields().getSiteName(), loc.getLatitude(), loc.getLongitude()));

                LatLng position = new LatLng(loc.getLatitude(), loc.getLongitude());
                // Example for index 0 with an outer radius of 200: the extended fence ends in
                // "000" with 300 m, the outer in "0" with 200 m, and the inner in "00" with the
                // inner radius.
                Geofence geofenceExtended = createGeofence(GEOFENCE_ID + i + i + i, position, AppConfig.getInstance().getLocationOuterRadius() + 100);
                Geofence geofenceOuter = createGeofence(GEOFENCE_ID + i, position, AppConfig.getInstance().getLocationOuterRadius());
                Geofence geofenceInner = createGeofence(GEOFENCE_ID + i + i, position, AppConfig.getInstance().getLocationInnerRadius());
                geofenceList.add(geofenceInner);
                geofenceList.add(geofenceOuter);
                geofenceList.add(geofenceExtended);
            }
        }
        // The same loop also fills AppConfig's locations: while the location service runs they are
        // appended to the existing list, otherwise they replace it; the result is written to the
        // shared config.
        boolean isLocationServiceRunning = Util.INSTANCE.isLocationServiceRunning(LocationService.class, this);
        if (isLocationServiceRunning) {
            if (AppConfig.getInstance().getLocations() != null && !AppConfig.getInstance().getLocations().isEmpty()) {
                AppConfig.getInstance().getLocations().addAll(locations);
            } else {
                AppConfig.getInstance().setLocations(locations);
            }
        } else {
            AppConfig.getInstance().setLocations(locations);
        }
        LocalDb.setSharedAppConfig(AppConfig.getInstance().toString());
        return geofenceList;
    }

    private Geofence createGeofence(String requestId, LatLng position, float radius) {
        // Enter-only fences that never expire; the radius is in metres.
        return new Geofence.Builder().setRequestId(requestId).setCircularRegion(position.latitude, position.longitude, radius).setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
    }

    private PendingIntent createGeofencePendingIntent() {
        // On Android 12 and later the PendingIntent must be mutable so the geofencing service can
        // add the transition data to the intent.
        Intent intent = new Intent(this, GeofenceBroadcastReceiver.class);
        return PendingIntent.getBroadcast(this, GEOFENCE_REQUEST_CODE, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void handleGeofenceTransition() {
        startService();
    }

    private LatLng getCurrentLocation() {
        // Unboxes the two Double fields, so both must be non-null; the only caller checks that
        // first.
        return new LatLng(currentUserLatitude, currentUserLongitude);
    }

    private boolean checkPermissions() {
        // Checks only on Android 12 and later; older versions always pass. Permissions are
        // requested one group at a time: fine location (10), then background location (11), then
        // Bluetooth (12).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!EasyPermissions.hasPermissions(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                EasyPermissions.requestPermissions(this, "Allow trueSA VAMS to get the location permission, and determine the relative position", 10, LOCATION_PERMISSION);
                return false;
            } else if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                // Each request returns false at once; onPermissionsGranted later calls
                // checkForVerification again, which moves on to the next missing group.
                EasyPermissions.requestPermissions(this, "Allow trueSA VAMS to get the background location permission, and determine the relative position. From the settings of the app navigate to location permission and Click on \"Allow all the time\"", 11, BACKGROUND_LOCATION_PERMISSION);
                return false;
            } else if (!EasyPermissions.hasPermissions(this, BLUETOOTH_PERMISSIONS_S)) {
                EasyPermissions.requestPermissions(this, "Allow Bluetooth to find, connect to, and determine the relative position of nearby devices?", 12, BLUETOOTH_PERMISSIONS_S);
                return false;
            }
        }
        return true;
    }

    private void initialiseCurrentUserLocation() {
        // getLastLocation may give null when no fix is cached, and then the fields keep their old
        // values; the listeners are bound to the activity and removed when it stops, and failures
        // are ignored.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // We are already checking for the permissions so this is okay
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        currentUserLatitude = location.getLatitude();
                        currentUserLongitude = location.getLongitude();
                    }
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });
        }
    }

    private void authenticateIntoFirebase(String accessToken) {
        // Signs in to Firebase through an OpenID Connect provider, using the access token as the
        // ID token; success and failure are only logged.
        OAuthProvider.CredentialBuilder credentialBuilder = OAuthProvider.newCredentialBuilder("oidc.truesa-vams");
        credentialBuilder.setIdToken(accessToken);
        AuthCredential credential = credentialBuilder.build();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signInWithCredential(credential).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                Log.e(TAG, "Firebase Auth success ");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG, "Firebase Auth failed " + e.getMessage());
            }
        });
    }

    public void showEnableAccessReminder() {
        // Each reminder dialog passes the same type key that setAlarm puts in its intent; all
        // three use the fragment tag "custom_dialog".
        SarReminderDialogFragment dialog = new SarReminderDialogFragment("enable_access_reminder");
        dialog.setOnButtonClickListener(() -> {
            dialog.dismiss();
        });
        dialog.setCancelable(true);
        dialog.show(getSupportFragmentManager(), "custom_dialog");
    }

    public void showOpenLockReminder() {
        SarReminderDialogFragment dialog = new SarReminderDialogFragment("openlock_reminder");
        dialog.setOnButtonClickListener(() -> {
            dialog.dismiss();
        });
        dialog.setCancelable(true);
        dialog.show(getSupportFragmentManager(), "custom_dialog");
    }

    public void showCloseSarReminder() {
        SarReminderDialogFragment dialog = new SarReminderDialogFragment("close_sar_reminder");
        dialog.setOnButtonClickListener(() -> {
            dialog.dismiss();
        });
        dialog.setCancelable(true);
        dialog.show(getSupportFragmentManager(), "custom_dialog");
    }

    public void showTeamCheckInDialogue(WorkOrder wo) {
        // Sets the stored flag before showing, so if the activity goes away unanswered, the next
        // onResume offers the prompt again for the same site. Either answer marks the site shown;
        // on Yes, the next resume finds the site shown and clears the flag.
        LocalDb.setShowTeamCheckInDialogue(true);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("Team Check-In");
        builder.setMessage("It is a mandatory requirement to Check-In your Team before entering the Site.\n\n" + "Do you have any person/s with you to check-in before entering the site?");
        // Yes marks the site shown and opens the team list through initiateTeamCheckIn.
        builder.setPositiveButton("Yes", (dialog, which) -> {
            // Mark this specific site as shown
            String siteId = wo.getWorkOrderData().getSiteAccessId();
            LocalDb.markTeamCheckInShownForSite(siteId);
            LoggerImpl.getInstance().i(TAG, "User clicked 'Yes' - marked Team Check In as shown for site: " + siteId);
            initiateTeamCheckIn(wo);
        });
        // No marks the site shown and asks for a reason; the reason dialog clears the flag when it
        // is submitted.
        builder.setNegativeButton("No", (dialog, which) -> {
            // Mark this specific site as shown
            String siteId = wo.getWorkOrderData().getSiteAccessId();
            LocalDb.markTeamCheckInShownForSite(siteId);
            LoggerImpl.getInstance().i(TAG, "User clicked 'No' - marked Team Check In as shown for site: " + siteId);
            // Ask for the reason for not checking in
            showReasonForNoCheckInDialog(wo);
        });
        builder.setCancelable(false);
        builder.show();
    }

    public void initiateSiteConditionReportingNew(String siteID) {
        // Marks reporting as started before the dialog appears, so if the user leaves without
        // finishing, onResume reopens it for the same site. Continue opens
        // SectionSelectionActivity for a result under code 93.
        HomeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SiteConditionReportingManager.startReporting(siteID);

                String title = "Access Granted \u2013 Mandatory Site Condition Report";
                String content = "Access has been granted and you may enter.\n" + "Before starting your work, please complete the mandatory Site Condition Report.";
                showSiteConditionDialog(title, content, () -> {

                    com.brivevik.truesa.logging.LoggerImpl.getInstance().i("Lock", "Continuing with site condition reporting for: " + siteID);
                    Intent intent = new Intent(HomeActivity.this, SectionSelectionActivity.class);
                    intent.putExtra("siteAccessRequestId", siteID);
                    startActivityForResult(intent, REQUEST_POST_UNLOCK_CODE_QUESTIONNAIRE);
                });
            }
        });
    }

    private void showSiteConditionDialog(String title, String message, Runnable onContinue) {
        // Dismisses a dialog still on screen, so repeated resumes do not stack two copies.
        if (siteConditionDialog != null && siteConditionDialog.isShowing()) {
            siteConditionDialog.dismiss();
        }

        // The dialog cannot be cancelled, so Continue is the only way out; it runs the
        // continuation, then dismisses.
        siteConditionDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(getResources().getString(R.string.str_continue).toUpperCase(), (dialog, v) -> {
            onContinue.run();
            dialog.dismiss();
        })
                .show();

        // Set button text color
        int linkColor = (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) ? R.color.white : R.color.black;

        siteConditionDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(linkColor));

        siteConditionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(linkColor));

        // Set single message text font size
        TextView msgTxt = siteConditionDialog.findViewById(android.R.id.message);
        if (msgTxt != null) {
            msgTxt.setTextSize(18);
        }

        // Apply same font size to buttons
        siteConditionDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);

        siteConditionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
    }

    public static void setLastLockOperationTimestamp() {
        // Records now as the time of the last lock operation; it is static, so it holds across
        // instances of this activity within the process.
        lastLockOperationTimestamp = System.currentTimeMillis();
        LoggerImpl.getInstance().i(TAG, "Lock operation timestamp set: " + lastLockOperationTimestamp);
    }

    private static boolean wasRecentLockOperation() {
        // Consider it a recent lock operation if it happened within the last 5 seconds
        long timeDiff = System.currentTimeMillis() - lastLockOperationTimestamp;
        // Example: set at 10,000 ms and checked at 13,500 gives 3,500 < 5,000, so recent; checked
        // at 16,000 gives 6,000, not recent. Before any set, the difference is the whole epoch
        // time, so the result is false.
        boolean isRecent = timeDiff < 5000;
        LoggerImpl.getInstance().i(TAG, "Checking recent lock operation: " + isRecent + " (time diff: " + timeDiff + "ms)");
        return isRecent;
    }

    // Method to initiate Team Check-In
    public void initiateTeamCheckIn(WorkOrder wo) {
        // Fills the shared TeamCheckIn from TeamCheckInDataHolder with this work order's IDs and
        // the user ID, and resets the phone, thumb images, ID data and selfie so nothing carries
        // over from an earlier check-in; UpdatedTeamListActivity starts without extras.
        TeamCheckIn teamCheckIn = TeamCheckInDataHolder.getInstance().getTeamCheckIn();
        teamCheckIn.setSiteID(wo.getWorkOrderData().getSiteAccessId());
        teamCheckIn.setUserId(LocalDb.getUid());
        teamCheckIn.setRemedyRefNumber(wo.getWorkOrderData().getSynopsisFields().getRemedySarID());
        teamCheckIn.setWfmTaskId(wo.getWorkOrderData().getSynopsisFields().getWfmTaskID());
        teamCheckIn.setStreamlineTaskID(wo.getWorkOrderData().getSynopsisFields().getStreamlineTaskID());
        teamCheckIn.setMobileNumber("");
        teamCheckIn.setWsdlBase64RightThumbImgString("");
        teamCheckIn.setWsdlBase64LeftThumbImgString("");
        teamCheckIn.setTrueIdData(new TrueIdData());
        teamCheckIn.setSelfieBase64ImageString("");
        Intent intent = new Intent(this, UpdatedTeamListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    private void showReasonForNoCheckInDialog(WorkOrder wo) {
        // Instantiate the dialog builder
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Reason for Not Checking In");

        // Define the reasons
        final String[] reasons = {"No team to check-in", "Team is not authorized to enter the site"};
        // The first reason is preselected; the one-element array holds the choice because lambdas
        // can only capture effectively final variables.
        final int[] selectedReason = {0}; // Track the selected reason index

        // Set up radio button choices
        builder.setSingleChoiceItems(reasons, 0, (dialog, which) -> selectedReason[0] = which);

        // Set positive (OK) button
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        // The dialog cannot be cancelled, so OK is the only way to close it; it passes the chosen
        // reason text on.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog1, which) -> {
            // Check if no reason is selected
            if (selectedReason[0] == -1) {
                showSnackbar("Please select a reason.");
            } else {
                // Process the selected reason
                String chosenReason = reasons[selectedReason[0]];
                handleNoCheckInReason(chosenReason, wo);
                dialog.dismiss(); // Close the dialog
            }
        });

        // Prevent dismissing the dialog with cancel
        dialog.setCancelable(false);
        dialog.show();
    }

    // Method to handle the reason submitted
    private void handleNoCheckInReason(String reason, WorkOrder wo) {
        // The answers are one JSON pair, with the chosen reason text as the key and "Yes" as the
        // value; the stored prompt flag is then cleared, the site marked shown and the answers
        // uploaded.
        JSONObject selectedAnswers = new JSONObject();
        try {
            selectedAnswers.put(reason, "Yes");
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, and the key here is one of
            // the fixed reason strings.
            throw new RuntimeException(e);
        }
        LocalDb.setShowTeamCheckInDialogue(false);
        // Mark this specific site as shown
        String siteId = wo.getWorkOrderData().getSiteAccessId();
        LocalDb.markTeamCheckInShownForSite(siteId);
        uploadNoCheckReason(siteId, selectedAnswers);
    }

    // Uploads the reason for not checking in the team
    private void uploadNoCheckReason(String siteAccessRequest, JSONObject selectedAnswers) {
        // The Hashtable rejects null keys and values, so siteAccessRequest must not be null.
        String uid = LocalDb.getUid();
        Map<String, Object> data = new Hashtable<>();
        data.put("eventName", "truesa-no-team-checkin-reason");
        data.put("answers", selectedAnswers);
        data.put("siteAccessRequestId", siteAccessRequest);

        // Sent as an event through iCryptoCore.authenticate; the results are only logged.
        iCryptoCore.authenticate(uid, data, false, true, true, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LoggerImpl.getInstance().i(TAG, "Request: uploadNoCheckReason");
            }

            @Override
            public void onFailure(iCryptoError error) {
                System.out.println("User authentication failure " + error);
                LoggerImpl.getInstance().i(TAG, "Request Failed: uploadNoCheckReason");
            }
        }, false);
    }

    private void initialiseFaceSDK() {
        // Initialises the face SDK from BrivevikConstants.FACE_SDK_URL on each create; failures
        // with a description are only logged.
        iCryptoCore.initializeFaceSDK(BrivevikConstants.FACE_SDK_URL, this, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LoggerImpl.getInstance().i(TAG, "Init success initializeFaceSDK");
            }

            @Override
            public void onFailure(iCryptoError error) {
                if (error.getDescription() != null) {
                    LoggerImpl.getInstance().i(TAG, "Init failure initializeFaceSDK " + error.getDescription());
                }
            }
        });
    }

    private void showSnackbar(String message) {
        // Long snackbar with white text allowed up to five lines on the colorPrimaryBrivevik
        // background.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getColorCompat(R.color.white));
        textView.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));
        snackbar.show();
    }

    private int getColorCompat(int colorResId) {
        // Context.getColor, available from API 23, resolves the colour against the current theme.
        return getColor(colorResId);
    }
}

/*
 * Sets up app-wide state when the process starts. It picks a theme from the system night mode,
 * then initialises storage, analytics, caches, crypto policy, a media cache, the Beat SDK
 * (asynchronously), remote logging, a notification channel and WorkManager. It registers itself
 * for activity lifecycle callbacks, counting started activities to detect foreground and
 * background changes, log app open and close, and track the current activity. A lazily built
 * Volley queue and several public static fields let other code reach this shared state through
 * getInstance.
 */
package com.brivevik.truesa.ui;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.work.WorkManager;

import com.alraria.mobilesdk.api.AlrariaMobileSdk;
import com.alraria.mobilesdk.api.SdkInit;
import com.alraria.mobilesdk.api.configuration.SdkConfiguration;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixreno.ethelesdk.operation.EtheBleOperations;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.DeviceDetails;
import com.brivevik.truesa.logging.TimberRemoteTree;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.AppConfig;
import com.brivevik.truesa.utils.CacheService;
import com.brivevik.truesa.utils.ErrorHandlerService;
import com.brivevik.truesa.utils.ServerStringsHandlerService;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import timber.log.Timber;

public class BrivevikApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private RequestQueue mRequestQueue;
    private static BrivevikApplication mInstance;
    public static final String TAG = "BrivevikApplication";
    private long mEngagementStartTime;
    /**
     * Number of started activities not yet stopped; it drops to 0 only when no activity is
     * visible.
     */
    private int activityReferences = 0;
    /**
     * Refreshed on every stop, so a rotation (stop, then start of the recreated activity) is not
     * counted as leaving and re-entering the app.
     */
    private boolean isActivityChangingConfigurations = false;
    public static FirebaseAnalytics firebaseAnalytics;
    private Activity currentActivity;
    /**
     * 400 * 1024 * 1024 = 419,430,400 bytes; the product is computed in int and still fits below
     * 2^31 before it is widened to long.
     */
    public static final long exoPlayerCacheSize = 400 * 1024 * 1024; //400 MB Cache
    public LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor;
    public SimpleCache simpleCache;
    public StandaloneDatabaseProvider standaloneDatabaseProvider;
    public static boolean appInBackground;
    /**
     * Stays false until the asynchronous SDK start reports success, and is set back to false on a
     * failure result or an exceptional completion.
     */
    public static boolean beatSdkInitialized = false;

    public static final String ALARM_SERVICE_CHANNEL = "ALARM_SERVICE_CHANNEL";

    @Override
    public void onCreate() {
        super.onCreate();

        // Keeps only the night bits of uiMode; UI_MODE_NIGHT_UNDEFINED falls to the default
        // branch.
        int currentNightMode = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                setTheme(R.style.AppTheme_Light);
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                setTheme(R.style.AppTheme_Dark);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                setTheme(R.style.AppTheme);
                break;
        }

        // Reads back the mode just chosen. This second setTheme call is the one that takes effect,
        // so the follow-system branch ends up on the light theme, not AppTheme.
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme_Light);
        }

        // Assigned before the services below are started, so anything they reach through
        // getInstance gets this object.
        mInstance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Must run before the iCrypto policy call below, which reads its three flags from LocalDb.
        LocalDb.init(this);
        registerActivityLifecycleCallbacks(this);

        // From here on the app's default night mode is NO, whatever the switch chose; the theme
        // already set stays.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        FirebaseApp.initializeApp(getApplicationContext());

        //initialize cache
        CacheService.getInstance(this).initCache();

        //Setup iCrypto
        iCryptoCore.initialisePolicyDecisions(LocalDb.getSharedRootedDeviceAllowed(), LocalDb.getSharedBiometricChangeAllowed(), LocalDb.getSharedAllowOnlyBiometricRegistration());

        //Setup Error Handler service
        ErrorHandlerService.setInstanceToNull();
        ServerStringsHandlerService.setInstanceToNull();
        ErrorHandlerService.getInstance(this);
        ServerStringsHandlerService.getInstance(this);

        //Initialise Ethelock Operations
        EtheBleOperations.getInstance().init(this);

        //Initialize Exoplayer Cache
        leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(exoPlayerCacheSize);
        standaloneDatabaseProvider = new StandaloneDatabaseProvider(this);
        // Media files go under cacheDir/media, and least-recently-used entries are evicted beyond
        // 400 MB. ExoPlayer allows only one SimpleCache per folder at a time, so players need this
        // public instance, not a new one on the same folder.
        simpleCache = new SimpleCache(new File(getCacheDir(), "media"), leastRecentlyUsedCacheEvictor, standaloneDatabaseProvider);

        // Initialize Beat SDK
        initialiseBEATSDK();

        // Get android id
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // ANDROID_ID identifies the device in logs sent by the remote Timber tree.
        DeviceDetails deviceDetails = new DeviceDetails(androidId);

        //Add tree for remote debugging
        Timber.plant(new TimberRemoteTree(deviceDetails));

        // Runs before anything in the app can post to the channel.
        createNotificationChannel();

        // No library manifest is merged here, so WorkManager's startup provider is absent: start it
        // for the SAR expiry worker unless something started it already.
        if (!WorkManager.isInitialized()) {
            // WorkManager.initialize throws if WorkManager is already set up, hence the
            // isInitialized check.
            WorkManager.initialize(this, new androidx.work.Configuration.Builder().build());
        }

        //Set minimum location accuracy
        iCryptoCore.minLocationAccuracy = AppConfig.getInstance().getMinLocationAccuracy();
        // Runs last, after AppConfig is reachable; debug logging in iCrypto is switched on
        // unconditionally.
        iCryptoCore.logDebugLogs = true;
    }


    /**
     * Re-applies the policy on every activity creation, so flags changed in LocalDb after startup
     * reach the next activity.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        //Setup iCrypto
        iCryptoCore.initialisePolicyDecisions(LocalDb.getSharedRootedDeviceAllowed(), LocalDb.getSharedBiometricChangeAllowed(), LocalDb.getSharedAllowOnlyBiometricRegistration());
    }

    @Override
    public void onActivityStarted(Activity activity) {

        currentActivity = activity;  // Track current activity
        // Pre-increment. Example: on cold start the count goes 0→1 with the flag false, so the app
        // is marked foreground. On rotation the stop set the flag true, so 0→1 logs nothing.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            // App enters foreground
            mEngagementStartTime = System.currentTimeMillis();
            appInBackground = false;
            AnalyticsHelper.logEvent("app_open", null);  // Log App Open
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Example: when the last activity stops for a real exit, the flag is false and the count
        // goes 1→0, so app_close is logged. When it stops for rotation, the flag is true and
        // nothing is logged.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            // App goes to background
            AnalyticsHelper.logEvent("app_close", null);  // Log App Close
            appInBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Null until onCreate has run.
     */
    public static synchronized BrivevikApplication getInstance() {
        return mInstance;
    }

    /**
     * Built on first use with the application context, so the queue does not hold on to an
     * activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * A null or empty tag falls back to TAG, so every request carries some tag.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Always tags with TAG.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * The activity most recently passed to onActivityStarted; null before the first start.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    private void createNotificationChannel() {
        // Creating a channel whose id already exists only updates its name and description, so
        // running this on each process start does not duplicate it.
        NotificationChannel serviceChannel = new NotificationChannel("alarmManager_channel",
                "Alarm Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        serviceChannel.setDescription("Channel for Alarm Manager");
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(serviceChannel);
    }

    private void initialiseBEATSDK(){

        Log.d("BeatSDK", "Starting Beat SDK initialization...");

            Log.d("BeatSDK", "Calling initializeWithFuture...");

            // onCreate does not wait; the outcome arrives later through the callbacks below.
            CompletableFuture<SdkInit.Result> future =
                    AlrariaMobileSdk.INSTANCE.instance().initializeWithFuture(getApplicationContext(), SdkConfiguration.Companion.getDefault());

            Log.d("BeatSDK", "initializeWithFuture returned, future: " + future);

            // The result object reports success or failure through its own callbacks, and the
            // ready flag follows whichever one fires.
            future.thenAccept(initResult -> {
            Log.d("BeatSDK", "thenAccept callback invoked, result: " + initResult);
                initResult.onSuccess(i -> {
            Log.d("BeatSDK", "Beat SDK Initialization successful");
                    beatSdkInitialized = true;
                });
                initResult.onFailure(err -> {
            Log.e("BeatSDK", "Beat SDK Initialization failed: " + err);
                    beatSdkInitialized = false;
                });
            });

            // Attached to the original future, so it handles only exceptional completion of the
            // SDK start, not exceptions thrown inside the thenAccept callback; its null return is
            // not used.
            future.exceptionally(ex -> {
            Log.e("BeatSDK", "Beat SDK Initialization exception: " + ex.getMessage(), ex);
                beatSdkInitialized = false;
                return null;
            });

    }

    /**
     * Empty; foreground changes are tracked in onActivityStarted instead.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        // App in foreground
    }

}

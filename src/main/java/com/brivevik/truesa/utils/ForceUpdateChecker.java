/*
 * Fetches Firebase Remote Config and applies the result. It copies the logging, face SDK and SAR
 * values into BrivevikConstants statics and stores the FIDO client credentials and crowd-sourcing
 * flag through LocalDb. It also decides whether the installed build must update. Callers use
 * with(context).onUpdateNeeded(listener).check(), or the constructor followed by check(). The
 * decision arrives later through one OnUpdateNeededListener call made when the fetch task
 * completes.
 */
package com.brivevik.truesa.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.ui.activity.SplashScreenActivity;

public class ForceUpdateChecker {

    private static final String TAG = "ForceUpdateChecker";
    private OnUpdateNeededListener onUpdateNeededListener;
    private Context context;
    /**
     * These are Remote Config parameter names. The FIDO and crowd-sourcing values go to LocalDb,
     * and the face SDK and SAR values go into BrivevikConstants.
     */
    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";
    public static final String KEY_FIDO_SDK_CLIENT_ID = "fido_sdk_client_id";
    public static final String KEY_FIDO_SDK_CLIENT_SECRET = "fido_sdk_client_secret";
    public static final String KEY_CROWD_SOURCING_ENABLED = "crowd_sourcing_enabled";
    public static final String SAR_EXTEND_VALUES = "sar_extend_values";
    public static final String FACE_SDK_URL = "face_sdk_url";
    public static final String KEY_HYPER_LOG_ENABLED = "hyper_log_enabled";

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * check() calls one of these when the fetch completes, and onUpdateNeeded receives the store
     * URL read from the config.
     */
    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);

        void onUpdateNotNeeded();
    }

    /**
     * Constructor.
     *
     * @param context  Context
     * @param listener Listener
     */
    public ForceUpdateChecker(@NonNull Context context, OnUpdateNeededListener listener) {
        this.context = context;
        this.onUpdateNeededListener = listener;
    }

    /**
     * Starts checking process.
     */
    public void check() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // With a 60-second minimum fetch interval, a repeat check within a minute may be answered
        // from the cached config instead of a new fetch.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // Keys missing from the fetched config read their values from these XML defaults.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_params);

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // These statics stay at their BrivevikConstants defaults until a fetch
                        // succeeds.
                        if (remoteConfig.getBoolean(KEY_HYPER_LOG_ENABLED)) {
                            BrivevikConstants.REMOTE_LOG_ENABLED = true;
                        } else {
                            BrivevikConstants.REMOTE_LOG_ENABLED = false;
                        }

                        BrivevikConstants.FACE_SDK_URL = remoteConfig.getString(FACE_SDK_URL);
                        BrivevikConstants.SAR_EXTEND_VALUES = remoteConfig.getString(SAR_EXTEND_VALUES);

                        // currentVersion is compared with appVersion as a plain string, so
                        // "1.0.60" matches only "1.0.60" exactly.
                        String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
                        String appVersion = getAppVersion(context);
                        String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);
                        LocalDb.setSharedFidoSdkClientId(remoteConfig.getString(KEY_FIDO_SDK_CLIENT_ID));
                        LocalDb.setSharedFidoSdkClientSecret(remoteConfig.getString(KEY_FIDO_SDK_CLIENT_SECRET));


                        // This is a one-time step for build 1.0.59. The first successful fetch
                        // sets LocalDb's update-done marker and
                        // SplashScreenActivity.launchedFromDeeplink, and later fetches skip it
                        // because the marker is then true.
                        if (appVersion.equals("1.0.59") && !LocalDb.getAppUpdateDone1()) {
                            LocalDb.setAppUpdateDone1(true);
                            SplashScreenActivity.launchedFromDeeplink = true;
                        }

                        // An update is requested only when the force flag is on and the versions
                        // differ. For example, flag true, config "1.0.60" and app "1.0.59" give
                        // onUpdateNeeded(url), while a false flag or equal versions give
                        // onUpdateNotNeeded.
                        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
                            if (TextUtils.equals(currentVersion, appVersion)) {
                                onUpdateNeededListener.onUpdateNotNeeded();
                            } else if (onUpdateNeededListener != null) {
                                onUpdateNeededListener.onUpdateNeeded(updateUrl);
                            } else {
                                onUpdateNeededListener.onUpdateNotNeeded();
                            }
                        } else {
                            onUpdateNeededListener.onUpdateNotNeeded();
                        }

                        // The crowd-sourcing flag is stored after the listener call, so a listener
                        // that reads it synchronously sees the previous value.
                        LocalDb.setCrowdSourcingEnabled(remoteConfig.getBoolean(KEY_CROWD_SOURCING_ENABLED));

                    } else {
                        // On a failed fetch, logging switches to the "hyperLogger" implementation,
                        // and the FIDO credentials come from whatever Remote Config already holds
                        // (defaults or earlier activated values). FACE_SDK_URL is cleared and no
                        // update is forced, while REMOTE_LOG_ENABLED and SAR_EXTEND_VALUES keep
                        // their prior values.
                        LoggerImpl.loggerImplClass = "hyperLogger";
                        LocalDb.setSharedFidoSdkClientId(remoteConfig.getString(KEY_FIDO_SDK_CLIENT_ID));
                        LocalDb.setSharedFidoSdkClientSecret(remoteConfig.getString(KEY_FIDO_SDK_CLIENT_SECRET));
                        BrivevikConstants.FACE_SDK_URL = "";
                        onUpdateNeededListener.onUpdateNotNeeded();
                    }
                });
    }

    /**
     * Returns the installed versionName with letters and hyphens stripped, so "1.0.59-beta"
     * becomes "1.0.59". It returns "" if the package lookup fails, which matches currentVersion
     * only when that is also empty.
     */
    private String getAppVersion(Context context) {
        String result = "";
        try {
            result = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Collects the context and listener. Its check() builds the checker, starts the fetch and
     * returns the checker in one step.
     */
    public static class Builder {
        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public ForceUpdateChecker build() {
            return new ForceUpdateChecker(context, onUpdateNeededListener);
        }

        public ForceUpdateChecker check() {
            ForceUpdateChecker forceUpdateChecker = build();
            forceUpdateChecker.check();

            return forceUpdateChecker;
        }
    }
}

/*
 * Holds the shared state of the face SDK and runs its lifecycle: initialize checks its arguments,
 * deletes leftover video folders and hands license and core setup to a single-thread executor,
 * whose outcome is posted back to the caller's looper. launchCameraActivity starts the permission
 * activity, marks a session as processing and opens a file log for that session. notifyCompletion
 * delivers the liveness result, drops the session callbacks and closes that log.
 * FeatureFlags.isTestMode stays set while background setup runs, so an overlapping initialize
 * fails at once with IN_PROGRESS_ALREADY. File logging only starts once initialize has set
 * basePath.
 */
package com.ralnevio.facesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ralnevio.common.BaseRegulaSDK;
import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.common.config.LicenseConfig;
import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.common.utils.LogFormatter;
import com.ralnevio.common.utils.RegCommonLog;
import com.ralnevio.common.utils.RegExceptionHandler;
import com.ralnevio.common.utils.asset.AssetsUtil;
import com.ralnevio.facesdk.api.InitResult;
import com.ralnevio.facesdk.api.FaceResultCallback;
import com.ralnevio.facesdk.api.LicenseInfo;
import com.ralnevio.facesdk.api.FeatureFlags;
import com.ralnevio.facesdk.api.FaceStatus;
import com.ralnevio.facesdk.api.CoreProvider;
import com.ralnevio.facesdk.api.LicenseManager;
import com.ralnevio.facesdk.api.DetectorResponse;
import com.ralnevio.facesdk.callback.FaceCaptureCallback;
import com.ralnevio.facesdk.callback.FaceCaptureNotificationCallback;
import com.ralnevio.facesdk.callback.FaceInitializationCompletion;
import com.ralnevio.facesdk.callback.LivenessCallback;
import com.ralnevio.facesdk.callback.LivenessNotificationCallback;
import com.ralnevio.facesdk.configuration.CameraConfiguration;
import com.ralnevio.facesdk.configuration.Customization;
import com.ralnevio.facesdk.enums.InitErrorCode;
import com.ralnevio.facesdk.exception.InitException;
import com.ralnevio.facesdk.exception.LicenseException;
import com.ralnevio.facesdk.model.results.FaceSDKVersion;
import com.ralnevio.facesdk.model.results.LivenessResponse;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FaceSDKBase extends BaseRegulaSDK {
    //callbacks
    protected LivenessCallback livenessCallback;
    protected FaceCaptureNotificationCallback faceCaptureNotificationCallback;
    protected LivenessNotificationCallback livenessNotificationCallback;
    protected FaceCaptureCallback faceCaptureCallback;

    protected Customization customization;
    protected WeakReference contextRef;
    /**
     * Set only by a successful background init; once true, initialize reports success immediately
     * without repeating any setup.
     */
    protected boolean initialized;

    /**
     * Folder of the current session log. initLogger creates it on first use, and notifyCompletion
     * resets it to null so the next session gets a new timestamped folder.
     */
    protected String logDirPath;
    private File logFile;
    private FileHandler logFileHandler;

    /**
     * True from launchCameraActivity until notifyCompletion or finishCameraActivity clears it.
     */
    protected boolean isProcessing;
    /**
     * Copied from every init result, whether it succeeded or not.
     */
    protected FaceSDKVersion sdkVersion;

    protected int resultCode;
    protected View.OnClickListener closeClickListener;
    private String basePath;
    protected String serviceUrl = null;

    FaceSDKBase() {
    }

    /**
     * Calls the liveness callback if one is set. It then clears the notification callbacks,
     * processing flag, close listener and log folder, and closes the file log. faceCaptureCallback
     * is left in place.
     */
    final void notifyCompletion(LivenessResponse result) {
        LOG.d("Notify client with completion: " + "status=" + result.getLiveness() + " exception=" + result.getException() + " tag=" + result.getTag() + " transactionId=" + result.getTransactionId());
        if (livenessCallback != null) {
            livenessCallback.onLivenessCompete(result);
        }

        livenessCallback = null;
        livenessNotificationCallback = null;
        faceCaptureNotificationCallback = null;
        isProcessing = false;
        closeClickListener = null;
        logDirPath = null;
        closeLogger();
    }

    /**
     * Options reach the camera screen as intent extras. FLAG_ACTIVITY_NEW_TASK lets the start work
     * from a non-activity context. The recording flag is true only when serviceUrl exactly equals
     * the default URL; a null serviceUrl is replaced by that default URL, yet the flag stays
     * false.
     */
    final void launchCameraActivity(Context activity, CameraConfiguration configuration, Class type) {
        Intent intent = new Intent(activity, CameraPermissionsActivity.class);
        intent.putExtra("configuration", configuration);
        intent.putExtra("camActivityType", type);
        intent.putExtra("DoRecordLiveness", serviceUrl != null && serviceUrl.equals("https://liveness-service.example"));
        intent.putExtra("serviceUrl", serviceUrl != null ? serviceUrl : "https://liveness-service.example");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        isProcessing = true;
        // Opens the session log after launch; a null postfix keeps the current file or falls back
        // to face_log.txt.
        FaceSDK.Instance().initLogger(null);
    }

    /**
     * Closes the camera screen by broadcasting the finishActivity action instead of holding the
     * activity, and records the session as cancelled.
     */
    final void finishCameraActivity(Context context) {
        resultCode = Activity.RESULT_CANCELED;
        isProcessing = false;
        Intent closeCameraActivity = new Intent("finishActivity");
        // setPackage limits delivery to receivers inside this app.
        closeCameraActivity.setPackage(context.getPackageName());
        context.sendBroadcast(closeCameraActivity);
    }

    /**
     * Does nothing when no handler was ever opened. Otherwise it detaches the file log from LOG
     * and from the common log, then closes the handler.
     */
    protected final void closeLogger() {
        if (logFileHandler == null) return;
        LOG.setLogger(null);
        RegCommonLog.setRegulaLog(null);
        logFileHandler.close();
        logFile = null;
    }

    /**
     * Logs to a file only when basePath is known and LOG.isSaveLog is on. The first call of a
     * session creates a folder named face_log_yyyy-MM-dd_HH-mm-ss under basePath/face. A non-null
     * postfix selects face_<postfix>.txt; null keeps the current file or uses face_log.txt.
     */
    protected final void initLogger(String postfix) {
        // Closes the previous handler before a new one is opened on a possibly different file.
        closeLogger();
        if (basePath != null && FaceSDK.Instance().LOG.isSaveLog) {
            if (logDirPath == null) {
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
                final String logFolderDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                logDirPath = basePath + "/face/" + "face_log_" + logFolderDate + "/";
                File logDir = new File(logDirPath);

                if (!logDir.exists()) {
                    logDir.mkdirs();
                }
            }

            if (postfix != null) {
                logFile = new File(logDirPath, "face_" + postfix + ".txt");
            } else if (logFile == null) {
                logFile = new File(logDirPath, "face_log.txt");
            }

            try {
                // Installs the SDK's uncaught-exception handler each time file logging starts.
                Thread.setDefaultUncaughtExceptionHandler(new RegExceptionHandler());
                Logger logger = LogManager.getLogManager().getLogger("");
                // A single file with a 15 MB limit (15 * 1024 * 1024 bytes), appending to any
                // content already in it.
                logFileHandler = new FileHandler(logFile.getAbsolutePath(), 15 * 1024 * 1024, 1, true);
                logFileHandler.setFormatter(new LogFormatter());
                logger.addHandler(logFileHandler);
                LOG.setLogger(logger);
                RegCommonLog.setRegulaLog(LOG);
                LOG.isEnableLog = false;
            } catch (IOException e) {
                // If the file cannot be opened, logging stays detached, as closeLogger already
                // ran, and the error goes to LOG.
                LOG.e(e);
            }
        }
    }

    /**
     * A null initCompletion makes the call do nothing. The checks run in order: null context,
     * already initialized (reports success), then setup in progress (isTestMode). config must be a
     * LicenseConfig or null, because the cast on the first line runs before any check.
     */
    protected final void initialize(Context context, Object config, FaceInitializationCompletion initCompletion) {
        LicenseConfig licenseConfig = (LicenseConfig) config;
        if (initCompletion == null) return;
        if (context == null) {
            initCompletion.onInitCompleted(false, new InitException(InitErrorCode.CONTEXT_IS_NULL));
            return;
        }
        if (initialized) {
            initCompletion.onInitCompleted(true, null);
            return;
        }
        if (FeatureFlags.isTestMode) {
            initCompletion.onInitCompleted(false, new InitException(InitErrorCode.IN_PROGRESS_ALREADY));
            return;
        }

        // The completion is posted to the calling thread's looper, or to the main looper when the
        // caller has none, such as a plain worker thread.
        Looper looper = Looper.myLooper();
        if (looper == null) looper = Looper.getMainLooper();

        Handler handler = new Handler(looper);

        LOG.d("initApplicationPath");
        // Computed once, as a subfolder of the app's external files directory, and reused by every
        // later initLogger call.
        if (basePath == null) {
            basePath = new File(context.getExternalFilesDir(null), "Regula").getPath();
        }

        // Deletes the TEMP subfolder and then the whole FaceVideo folder in internal storage, so
        // every init starts with no leftover video files.
        File videoDirectory = new File(context.getFilesDir(), "FaceVideo");
        File videoTempDirectory = new File(videoDirectory, "TEMP");
        if (videoTempDirectory.isDirectory()) {
            FileUtil.deleteDirectory(videoTempDirectory.getPath());
        }

        if (videoDirectory.isDirectory()) {
            FileUtil.deleteDirectory(videoDirectory.getPath());
        }

        // shutdown right after execute lets the one task finish and then ends the worker.
        // initialize returns before setup is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> initInBackground(context, licenseConfig, handler, initCompletion));
        executor.shutdown();
    }

    /**
     * Runs off the caller's thread. Each return path clears isTestMode before it reports exactly
     * once through initResultCallback.
     */
    private void initInBackground(
            Context context,
            LicenseConfig licenseConfig,
            Handler handler,
            FaceInitializationCompletion initCompletion
    ) {
        // Marks the SDK initialized only on success, stores the version either way, and posts the
        // completion onto the handler's looper.
        FaceResultCallback initResultCallback = (result) -> {
            if (result.success) {
                initialized = true;
            }
            sdkVersion = result.version;
            handler.post(() -> initCompletion.onInitCompleted(result.success, result.error));
        };

        // Stays set for the whole background run; initialize reads it to reject overlapping calls.
        FeatureFlags.isTestMode = true;
        InitResult initResult = new InitResult();

        if (LicenseManager.isLicenseMissing()) {
            FeatureFlags.isTestMode = false;
            initResult.error = new InitException(InitErrorCode.MISSING_CORE);
            initResultCallback.onResult(initResult);
            return;
        }

        // With a license config the resource asset is read as is; without one it is read through
        // getCompressedFileDataFromAsset.
        byte[] dataArr;
        if (licenseConfig != null) {
            dataArr = AssetsUtil.getAssets(context, "Regula/faceSdkResource.dat");
        } else {
            dataArr = AssetsUtil.getCompressedFileDataFromAsset(context, "Regula/faceSdkResource.dat");
        }

        if (dataArr == null) {
            FeatureFlags.isTestMode = false;
            initResult.error = new InitException(InitErrorCode.RESOURCE_DAT_ABSENT);
            initResultCallback.onResult(initResult);
            return;
        }

        // the license is checked only when a license config is given
        if (licenseConfig != null) {
            DetectorResponse result = LicenseManager.setLicense(context, licenseConfig, dataArr);
            InitResult licenseCheck = new InitResult();

            if (result == null) {
                FeatureFlags.isTestMode = false;
                licenseCheck.error = new InitException(InitErrorCode.MISSING_CORE);
                initResultCallback.onResult(licenseCheck);
                return;
            }

            LicenseInfo licenseInfo = new LicenseInfo();
            licenseInfo.parseLicense(result.responseText);
            // Status code 7 maps to UNAVAILABLE. Any status other than 1, or a parsed license that
            // is not valid, maps to BAD_LICENSE. Both wrap a LicenseException carrying the parsed
            // code and message.
            if (FaceStatus.fromCode(result.statusCode) == 7) {
                InitException initE = new InitException(InitErrorCode.UNAVAILABLE, new LicenseException(licenseInfo.resultCode, licenseInfo.message));
                FeatureFlags.isTestMode = false;
                licenseCheck.error = initE;
                initResultCallback.onResult(licenseCheck);
                return;
            }

            if (FaceStatus.fromCode(result.statusCode) != 1 || !licenseInfo.valid) {
                InitException initE = new InitException(
                        InitErrorCode.BAD_LICENSE,
                        new LicenseException(licenseInfo.resultCode, licenseInfo.message));
                FeatureFlags.isTestMode = false;
                licenseCheck.error = initE;
                initResultCallback.onResult(licenseCheck);
                return;
            }

            FeatureFlags.isLogEnabled = true;
        }

        // A passed license check sets isLogEnabled. Whenever that flag is set, the resource bytes
        // are dropped, so the core call receives null data and a null param.
        if (FeatureFlags.isLogEnabled) dataArr = null;

        DetectorResponse result;
        // The license is checked again here; if it is missing now, result stays null and is
        // reported as MISSING_CORE.
        if (LicenseManager.isLicenseMissing()) {
            result = null;
        } else {
            String param = null;
            if (dataArr != null) {
                // The param carries only the resource size; for example, a 1048576-byte file gives
                // {"resourceDatSize":1048576}.
                JSONObject jsonObjectInit = new JSONObject();
                try {
                    jsonObjectInit.put("resourceDatSize", dataArr.length);
                } catch (JSONException e) {
                    FaceSDK.Instance().LOG.e(e);
                }
                param = jsonObjectInit.toString();
            }

            FaceSDK.Instance().LOG.d("Init params " + param);

            // The core call is timed, and its duration is logged together with the raw result.
            long startTime = System.currentTimeMillis();
            result = CoreProvider.getInstance().process(null, 1, dataArr, param);
            long stopTime = System.currentTimeMillis();
            FaceSDK.Instance().LOG.d("Init result, " + (stopTime - startTime) + " ms: " + result);
        }

        FeatureFlags.isTestMode = false;

        if (result == null) {
            initResult.error = new InitException(InitErrorCode.MISSING_CORE);
            initResultCallback.onResult(initResult);
        } else {
            // Only status 1 counts as success, and only then is the version parsed from the
            // response text. Any other status reports INTERNAL_CORE_ERROR and leaves the version
            // unset.
            boolean success = FaceStatus.fromCode(result.statusCode) == 1;
            initResult.success = success;
            if (success) {
                initResult.version = FaceSDKVersion.fromJson(result.responseText);
                initResult.error = null;
            } else {
                initResult.error = new InitException(InitErrorCode.INTERNAL_CORE_ERROR);
            }
            initResultCallback.onResult(initResult);
        }
    }
}

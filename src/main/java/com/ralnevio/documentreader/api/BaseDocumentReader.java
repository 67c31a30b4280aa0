/*
 * Shared base of the document reader. It takes recognition requests for bitmaps, raw bytes,
 * image-input arrays, video frames and DTC data, validates them, and routes them to the local
 * CoreExecutor. For the paths that support it, when online processing is on and a config is
 * present, the request goes instead to a NetworkService on a single-use thread. It also launches
 * the scanner and manual-crop activities and stores the client completion in a field;
 * unregisterReceiver later clears that field along with the RFID callbacks, the flags, the file
 * log handler and the crash handler. Initialization chains prepareInitialization,
 * checkNativeWrapper and InitService, alternating background work with main-thread callbacks.
 * Database prepare, auto-update and update checks go through checkNativeWrapper before starting a
 * DbDownloadManager.
 */
package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.ralnevio.common.BaseRegulaSDK;
import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.common.utils.LogFormatter;
import com.ralnevio.common.utils.RegCommonLog;
import com.ralnevio.common.utils.RegExceptionHandler;
import com.ralnevio.documentreader.api.completions.IBasePrepareCompletion;
import com.ralnevio.documentreader.api.completions.ICheckDatabaseUpdate;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareDbCompletion;
import com.ralnevio.documentreader.api.completions.IVideoEncoderCompletion;
import com.ralnevio.documentreader.api.completions.model.PrepareProgress;
import com.ralnevio.documentreader.api.completions.rfid.IRfidCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderRequest;
import com.ralnevio.documentreader.api.config.RecognizeConfig;
import com.ralnevio.documentreader.api.config.ScannerConfig;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.core.CoreScenarioUtil;
import com.ralnevio.documentreader.api.internal.helpers.DocumentReaderValidator;
import com.ralnevio.documentreader.api.internal.init.InitCompletion;
import com.ralnevio.documentreader.api.internal.params.CoreProcessParamsUtil;
import com.ralnevio.documentreader.api.internal.params.ICoreParam;
import com.ralnevio.documentreader.api.internal.params.ImageInputParam;
import com.ralnevio.documentreader.api.internal.params.InitParam;
import com.ralnevio.documentreader.api.internal.params.RecognizeParams;
import com.ralnevio.documentreader.api.internal.params.ScannerParams;
import com.ralnevio.documentreader.api.internal.service.NetworkService;
import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.BaseDocReaderConfig;
import com.ralnevio.documentreader.api.params.BleDeviceConfig;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.params.ImageInputData;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;
import com.ralnevio.documentreader.api.params.RegDeviceConfig;
import com.ralnevio.documentreader.api.results.DocReaderDocumentsDatabase;
import com.ralnevio.documentreader.api.results.DocReaderVersion;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Abstract; callbacks defined here reach shared state both through this instance's fields and
 * through DocumentReader.Instance(), as the InitService callbacks do.
 */
abstract class BaseDocumentReader extends BaseRegulaSDK implements IDocumentReader {

    /**
     * Single executor shared by local recognition, RFID reads, database preparation and background
     * init steps. Its isInProcess() result is what the recognize paths check before refusing a
     * second concurrent request.
     */
    protected final CoreExecutor coreExecutor = new CoreExecutor();
    /**
     * Internal files directory plus a fixed subfolder. Set once by initApplicationPath and used
     * for the database, the resource file and the migration target.
     */
    String applicationPath;
    /**
     * External files directory plus the same subfolder. It is the source of the old database file
     * during migration and the root of timestamped log files.
     */
    String storagePath;

    /**
     * Set after a scanner activity is started and cleared by unregisterReceiver. It is passed to
     * the activity-start checks so a second screen can be refused while one is showing.
     */
    protected boolean isShowing;

    protected boolean isReading;

    /**
     * Reset to false when a scanner launch or a backend check with startChecking begins; the code
     * here only ever clears it.
     */
    protected boolean isBackendSessionStarted;

    UUID videoCaptureSessionGuid;

    /**
     * Default results handed to completions when a caller gives none. Manual crop refuses to start
     * while this is null.
     */
    DocumentReaderResults documentReaderResults;

    WeakReference<IVideoEncoderCompletion> videoEncoderCompletion;

    /**
     * Dropped by unregisterReceiver together with the stored completion.
     */
    View.OnClickListener onClickListener;

    /**
     * Object for a current Document Reader SDK status
     */
    InitializationResponse initializationResponse;

    /**
     * Object for a current licence
     */
    License license;

    /**
     * Object for storage a callback
     */
    IDocumentReaderCompletion documentReaderCompletion;

    /**
     * Non-null only while an initialization is pending. A second init call sees it set, replaces
     * it and returns without starting another init. It is cleared on every failure and after the
     * final result.
     */
    IDocumentReaderInitCompletion documentReaderInitCompletion;

    /**
     * Holds the RFID completion, the request callback and the NFC tag for the read in progress.
     * All three are nulled together when a read ends or the session is released.
     */
    UniversalDataTransceiver universalDataTransceiver;

    /**
     * File log handler attached to the root logger; non-null only between setLogHandler and
     * closeLogHandler.
     */
    private FileHandler handler;

    /**
     * setLogHandler chooses a new file only while this is null. closeLogHandler clears it only
     * when a handler was open.
     */
    private File logsFile;

    RegDeviceConfig currentDeviceConfig;

    /**
     * download manager of Documents Database
     */
    DbDownloadManager dbDownloadManager;

    /**
     * Path to processing video
     */
    String processingVideoPath;

    /**
     * Checks the input, pairs the image size param with the current global process params, and
     * returns what the executor reports. Unlike recognizeImage, it does not call
     * performRecognizeImageInputCheck, so no busy check and no new session happen here.
     */
    protected boolean recognizeImageFrame(Bitmap image, ImageInputParam param, IDocumentReaderCompletion readerCompletion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(readerCompletion, image, param)) return false;
        RecognizeParams recognizeParams = new RecognizeParams(param, DocumentReader.Instance().processParams());
        return coreExecutor.recognizeBitmap(12101, image, recognizeParams, readerCompletion);
    }

    /**
     * The steps run in order: validation, then the busy check that also starts a new session, then
     * local or online dispatch in recognizeBitmap. When the executor is busy,
     * performRecognizeImageInputCheck reports action 4 itself, so this method just returns.
     */
    protected void recognizeImage(final Bitmap bitmap,
                                  final RecognizeParams recognizeParams,
                                  final IDocumentReaderCompletion readerCompletion) {
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(readerCompletion, ProxyFunctionality.getOnlineProcessingConfiguration(), bitmap, recognizeParams))
            return;

        if (!performRecognizeImageInputCheck(readerCompletion))
            return;

        recognizeBitmap(bitmap, recognizeParams, readerCompletion);
    }

    /**
     * Scanner-image variant: a busy executor gets action 4 with an exception. A new session starts
     * only when no backend processing config is set, so an existing backend session is kept.
     */
    protected void recognizeScannerImage(Bitmap bitmap, RecognizeParams params, IDocumentReaderCompletion readerCompletion) {
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(readerCompletion, ProxyFunctionality.getOnlineProcessingConfiguration(), bitmap, params))
            return;
        if (coreExecutor.isInProcess()) {
            readerCompletion.onCompleted(4, null,
                    new DocumentReaderException("Recognition already in process"));
            return;
        }
        if (processParams().backendProcessingConfig == null)
            startNewSession();

        recognizeBitmap(bitmap, params, readerCompletion);
    }

    /**
     * Frames go to the executor with ScannerParams. The CoreImageData overload of
     * recognizeImageFrame below uses RecognizeParams and a different mode number instead. Neither
     * checks the busy state nor starts a session here.
     */
    protected void recognizeVideoFrame(final CoreImageData[] coreImageDatas,
                                       final ImageInputParam param,
                                       final IDocumentReaderCompletion readerCompletion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(readerCompletion, coreImageDatas, param))
            return;
        ScannerParams scannerParams = new ScannerParams(param, DocumentReader.Instance().processParams());
        coreExecutor.recognizeCoreImageData(12101, coreImageDatas, scannerParams, readerCompletion);
    }

    protected void recognizeImageFrame(final CoreImageData[] coreImageDatas,
                                       final ImageInputParam param,
                                       final IDocumentReaderCompletion readerCompletion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(readerCompletion, coreImageDatas, param))
            return;
        final RecognizeParams recognizeParams = new RecognizeParams(param, DocumentReader.Instance().processParams());
        coreExecutor.recognizeCoreImageData(12104, coreImageDatas, recognizeParams, readerCompletion);
    }

    protected void notifyClientAndFinishActivity(final Activity activity, final int action,
                                                 final DocumentReaderException error) {
        notifyClientAndFinishActivity(activity, action, documentReaderResults, error);
    }

    protected void notifyClientAndFinishActivity(final Activity activity, final int action,
                                                 final DocumentReaderResults results,
                                                 final DocumentReaderException error) {
        // The completion is read before unregisterReceiver runs because unregisterReceiver nulls
        // documentReaderCompletion; without this copy the client would never be told. The activity
        // is finished only after the callback returns.
        final IDocumentReaderCompletion completion = documentReaderCompletion;
        unregisterReceiver();
        notifyClient(completion, action, results, error);
        activity.finish();
    }

    protected void notifyClient(int action, DocumentReaderException error) {
        notifyClient(action, documentReaderResults, error);
    }

    protected void notifyClient(IDocumentReaderCompletion completion, int action,
                                DocumentReaderException error) {
        notifyClient(completion, action, documentReaderResults, error);
    }

    protected void notifyClient(int action, DocumentReaderResults results, DocumentReaderException error) {
        notifyClient(documentReaderCompletion, action, results, error);
    }

    protected void notifyClient(IDocumentReaderCompletion completion, int action, DocumentReaderResults results, DocumentReaderException error) {
        // Actions 3 and 6 release the stored completion, RFID callbacks, flags and log handler
        // before the client is called. As a result, isShowing is already false inside the client's
        // callback.
        if (action == 3 || action == 6) {
            unregisterReceiver();
        }

        // A null completion is skipped silently. After unregisterReceiver, the overloads that read
        // the field therefore notify nobody.
        if (completion != null) {
            completion.onCompleted(action, results, error);
        }
    }

    /**
     * Builds an ImageInputParam from the bitmap's size plus the fixed value 254. For example, a
     * 1280x720 bitmap gives width 1280 and height 720. The one-shot flag comes from the config.
     */
    protected void internalRecognizeImage(RecognizeConfig recognizeConfig, IDocumentReaderCompletion completion) {
        final Bitmap bitmap = recognizeConfig != null ? recognizeConfig.getBitmap() : null;
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration(), bitmap, recognizeConfig))
            return;
        // bitmap and recognizeConfig are dereferenced only after the validator above has returned
        // true.
        ImageInputParam param = new ImageInputParam(bitmap.getWidth(), bitmap.getHeight(), 254);
        recognizeImage(bitmap, new RecognizeParams(param, DocumentReader.Instance().processParams(), recognizeConfig.getOneShotIdentification()), completion);
    }

    protected void internalRecognizeImage(final Context context, RecognizeConfig recognizeConfig, IDocumentReaderCompletion completion) {
        final Bitmap bitmap = recognizeConfig != null ? recognizeConfig.getBitmap() : null;
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration(), bitmap, recognizeConfig))
            return;

        // Wraps the client completion. Action 0 with manual crop enabled diverts to
        // startManualCrop, which then does the reporting; every other action goes straight
        // through. The inner call validates the input a second time.
        internalRecognizeImage(recognizeConfig, (int action, DocumentReaderResults results, DocumentReaderException error) -> {
            if (action == 0 && DocumentReader.Instance().processParams().isManualCropAvailable()) {
                startManualCrop(context, completion, action, results, error);
            } else
                completion.onCompleted(action, results, error);
        });
    }

    protected void internalRecognizeData(RecognizeConfig recognizeConfig, IDocumentReaderCompletion completion) {
        final byte[] data = recognizeConfig != null ? recognizeConfig.getData() : null;
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration(), data, recognizeConfig))
            return;

        if (!performRecognizeImageInputCheck(completion))
            return;

        // Offline params come from the global process params. The online branch builds its own
        // from the request config's process param, so global settings do not reach the service on
        // that path.
        final RecognizeParams recognizeParams = new RecognizeParams(DocumentReader.Instance().processParams(), recognizeConfig.getOneShotIdentification());
        final OnlineProcessingConfig config = recognizeConfig.getOnlineProcessingConfig();
        // Online only when the global flag is on and this request carries its own config;
        // otherwise the raw bytes go to the local executor.
        if (ProxyFunctionality.isOnlineProcessing() && config != null) {
            sendRecognizeRequestToService(config, data,
                    new RecognizeParams(config.getProcessParam(), recognizeConfig.getOneShotIdentification()), completion);
        } else {
            coreExecutor.recognizeBinaryData(data, recognizeParams, completion);
        }
    }

    protected void internalRecognizeData(final Context context, RecognizeConfig recognizeConfig, IDocumentReaderCompletion completion) {
        final byte[] data = recognizeConfig != null ? recognizeConfig.getData() : null;
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration(), data, recognizeConfig))
            return;

        internalRecognizeData(recognizeConfig, (int action, DocumentReaderResults results, DocumentReaderException error) -> {
            if (action == 0 && DocumentReader.Instance().processParams().isManualCropAvailable()) {
                startManualCrop(context, completion, action, results, error);
            } else
                completion.onCompleted(action, results, error);
        });
    }

    protected void internalRecognizeBitmaps(RecognizeConfig recognizeConfig, IDocumentReaderCompletion completion) {
        final Bitmap[] bitmaps = recognizeConfig != null ? recognizeConfig.getBitmaps() : null;

        // The validator gets one array: the config at index 0 followed by the bitmaps. Two bitmaps
        // give {config, b0, b1}; null bitmaps give just {config}.
        final Object[] inputValidationTargetArray = bitmaps != null ? new Object[bitmaps.length + 1] : new Object[1];
        if (bitmaps != null) {
            System.arraycopy(bitmaps, 0, inputValidationTargetArray, 1, bitmaps.length);
        }
        inputValidationTargetArray[0] = recognizeConfig;
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration(), (Object[]) inputValidationTargetArray))
            return;

        if (!performRecognizeImageInputCheck(completion))
            return;

        final RecognizeParams recognizeParams = new RecognizeParams(DocumentReader.Instance().processParams(), recognizeConfig.getOneShotIdentification());
        final OnlineProcessingConfig config = recognizeConfig.getOnlineProcessingConfig();
        if (ProxyFunctionality.isOnlineProcessing() && config != null) {
            sendRecognizeRequestToService(config, bitmaps,
                    new RecognizeParams(config.getProcessParam(), recognizeConfig.getOneShotIdentification()), completion);
        } else {
            coreExecutor.recognizeImages(bitmaps, recognizeParams, completion);
        }
    }

    protected void internalRecognizeImageInputData(RecognizeConfig recognizeConfig, IDocumentReaderCompletion completion) {
        final ImageInputData[] imageInputData = recognizeConfig != null ? recognizeConfig.getImageInputData() : null;
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration(), (Object[]) imageInputData))
            return;

        if (!performRecognizeImageInputCheck(completion))
            return;

        // Unlike the data and bitmap variants, this takes the online config from the global
        // setting, not from recognizeConfig.
        final OnlineProcessingConfig config = ProxyFunctionality.getOnlineProcessingConfiguration();
        if (ProxyFunctionality.isOnlineProcessing() && config != null) {
            sendRecognizeRequestToService(config,
                    new RecognizeParams(config.getProcessParam(), recognizeConfig.getOneShotIdentification()),
                    imageInputData, completion);
        } else {
            coreExecutor.recognizeImageInputData(imageInputData,
                    new RecognizeParams(DocumentReader.Instance().processParams(), recognizeConfig.getOneShotIdentification()),
                    completion);
        }
    }

    /**
     * Uses only the global process params, passes no image or config, and always runs on the local
     * executor.
     */
    protected void internalRecognizeDTCData(IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration()))
            return;
        if (!performRecognizeImageInputCheck(completion))
            return;
        coreExecutor.recognizeDTCData(new RecognizeParams(DocumentReader.Instance().processParams()), completion);
    }

    /**
     * Shared by recognizeImage and recognizeScannerImage. The online branch wraps the single image
     * in a one-element array and keeps the original image input param and one-shot flag, but swaps
     * in the online config's process param.
     */
    private void recognizeBitmap(final Bitmap image, final RecognizeParams recognizeParams, final IDocumentReaderCompletion readerCompletion) {
        final OnlineProcessingConfig config = ProxyFunctionality.getOnlineProcessingConfiguration();
        if (ProxyFunctionality.isOnlineProcessing() && config != null) {
            sendRecognizeRequestToService(config, new Bitmap[]{image},
                    new RecognizeParams(recognizeParams.getImageInputParam(), config.getProcessParam(), recognizeParams.getOneShotIdentification()),
                    readerCompletion);
        } else {
            coreExecutor.recognizeBitmap(12104, image, recognizeParams, readerCompletion);
        }
    }

    /**
     * Releases everything tied to the current client session: the completion, the click listener,
     * the RFID callbacks, the showing and reading flags, the file log handler and the crash
     * handler. Called from finishActivity, for actions 3 and 6, and when an activity launch
     * throws.
     */
    void unregisterReceiver() {
        documentReaderCompletion = null;
        onClickListener = null;
        unregisterRfidReceivers();
        isShowing = false;
        isReading = false;
        closeLogHandler();
        unregisterExceptionHandler();
    }

    private void unregisterExceptionHandler() {
        // Acts only when the current default handler is a RegExceptionHandler. It is swapped for
        // the handler that getUserUncaughtExceptionHandler returns, and left in place when that is
        // null.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler instanceof RegExceptionHandler) {
            handler = ((RegExceptionHandler) handler).getUserUncaughtExceptionHandler();
            if (handler != null)
                Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /**
     * Launch sequence: validate inputs, apply scenario and online config, check activity start and
     * camera, register the completion, start a session when needed, then start the permission
     * activity with the capture activity class as an extra. Every early exit calls clearTempData
     * so no portrait, DTC or online config carries into the next run.
     */
    protected void showScanner(final Context context, ScannerConfig config,
                               IDocumentReaderCompletion completion, boolean newUi) {
        if (DocumentReaderValidator.isInvalidInputCheck(completion, config, context)) {
            clearTempData();
            return;
        }

        // A null scenario is stored as an empty string.
        processParams().setScenario(config.getScenario() == null ? "" : config.getScenario());
        // Must run before the next line sets the online config, because clearTempData nulls that
        // config.
        clearTempData();
        ProxyFunctionality.setOnlineProcessingConfiguration(config.getOnlineProcessingConfig());

        if (!DocumentReaderValidator.performActivityStartInputCheck(context, completion, isShowing, ProxyFunctionality.getOnlineProcessingConfiguration())) {
            clearTempData();
            return;
        }

        // Preview size and capture mode come from the default scenario for the current online
        // config. A camera the check rejects is reported as action 4 with error code 40.
        DocumentReaderScenario scenario = CoreScenarioUtil.getDefaultScenario(ProxyFunctionality.getOnlineProcessingConfiguration());
        int cameraMode = ProxyFunctionality.getCameraMode(ProxyFunctionality.getPreviewWidth(scenario), ProxyFunctionality.getPreviewHeight(scenario));
        if (!DocumentReaderValidator.isCameraAvailableForUse(context, scenario, config.getCameraId(), cameraMode)) {
            clearTempData();
            completion.onCompleted(4, null, new DocumentReaderException(40));
            return;
        }

        try {
            registerCompletion(completion);
            // In manual multipage mode the session and log setup are skipped, so later pages stay
            // in the session already open.
            if (!DocumentReader.Instance().functionality().isManualMultipageMode()) {
                isBackendSessionStarted = false;
                // A new session starts when capture mode is not 2 and either no backend config
                // exists or online processing is on. Otherwise only file logging is set up, using
                // a timestamped file under storagePath/tmp.
                if (ProxyFunctionality.getCaptureMode(scenario) != 2 &&
                        (processParams().backendProcessingConfig == null || ProxyFunctionality.isOnlineProcessing())) {
                    if (coreExecutor.isInProcess()) {
                        clearTempData();
                        completion.onCompleted(4, null, new DocumentReaderException("Already in process"));
                        return;
                    }
                    startNewSession();
                } else {
                    setLogHandler(true);
                }
            }
            // These portrait inputs are static; they are set only after all checks pass and are
            // cleared again by clearTempData.
            CoreProcessParamsUtil.livePortrait = config.getLivePortrait();
            CoreProcessParamsUtil.extPortrait = config.getExtPortrait();

            Intent intent = new Intent(context, CameraPermissionsActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed when the given context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cameraID", config.getCameraId());
            intent.putExtra("new_ui", newUi);
            intent.putExtra("camActivityType", CaptureActivity3.class);
            context.startActivity(intent);
            // Set only once startActivity has returned without throwing.
            isShowing = true;
        } catch (Exception e) {
            // Any launch failure reports action 4 with the wrapped exception, then releases the
            // completion that was just registered.
            LOG.d(e);
            clearTempData();
            completion.onCompleted(4, null,
                    new DocumentReaderException(e));
            unregisterReceiver();
        }
    }

    /**
     * Starts manual crop activity
     */
    void startManualCrop(final Context context,
                         final IDocumentReaderCompletion documentReaderCompletion,
                         final int action,
                         final DocumentReaderResults results,
                         final DocumentReaderException error) {
        // Below API level S, a context that is not at least RESUMED gets error 700 with the
        // original action and results instead of a crop screen. From API S on, the crop launch is
        // always attempted.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isAppForeground(context))) {
            documentReaderCompletion.onCompleted(action, results, new DocumentReaderException(700, "Processing error when app is in background"));
        } else {
            startManualCrop(context, documentReaderCompletion);
        }
    }

    /**
     * Starts manual crop activity
     */
    void startManualCrop(final Context context, final IDocumentReaderCompletion documentReaderCompletion) {
        // Stops here when the activity-start check fails. The checks below post their errors to
        // the main thread as action 4 with code 500.
        if (!DocumentReaderValidator.performActivityStartInputCheck(context, documentReaderCompletion, isShowing))
            return;

        Handler handler = new Handler(Looper.getMainLooper());
        if (!DocumentReader.Instance().processParams().isManualCropAvailable()) {
            handler.post(() -> documentReaderCompletion.onCompleted(4, null,
                    new DocumentReaderException(500, "ManualCrop setting is not turn on in the processParams")));
            return;
        }

        if (documentReaderResults == null) {
            handler.post(() -> documentReaderCompletion.onCompleted(4, null,
                    new DocumentReaderException(500, "Latest document reader results are empty")));
            return;
        }

        try {
            registerCompletion(documentReaderCompletion);
            // Passing false picks android_log.txt in the session log folder rather than a
            // timestamped file.
            setLogHandler(false);

            Intent intent = new Intent(context, CropImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LOG.d(e);
            handler.post(() -> documentReaderCompletion.onCompleted(4, null,
                    new DocumentReaderException(e)));
            unregisterReceiver();
        }
    }

    /**
     * Deletes five database and resource files in a fixed order. Because && stops at the first
     * delete that returns false, later files are left in place, and the result is true only when
     * all five succeed.
     */
    boolean removeExternalResources(String apiPath) {
        return Common.deleteFile(apiPath + "/temp/db.dat") &&
                Common.deleteFile(apiPath + "/temp/db.dat_unfinished") &&
                Common.deleteFile(apiPath + "/update/db.dat") &&
                Common.deleteFile(apiPath + "/db.dat") &&
                Common.deleteFile(apiPath + "/resource.dat");
    }

    /**
     * Result of checkNativeWrapper: result tells whether the core wrapper exists. In every path of
     * that method, e is non-null exactly when result is false.
     */
    protected interface NativeWrapperCompletion {
        void onInitCompleted(boolean result, DocumentReaderException e);
    }

    /**
     * Checks run in order: a missing completion is only logged, an already-ready reader gets error
     * 500, and a null context or config gets 400. The method then chains prepareInitialization,
     * checkNativeWrapper and a background InitService, clearing documentReaderInitCompletion on
     * each failure so a later call can start again.
     */
    protected void initializeDocumentReader(final Context context, final BaseDocReaderConfig config, final IDocumentReaderInitCompletion completion) {
        if (completion == null) {
            LOG.d("===IDocumentReaderInitCompletion is null===");
            return;
        }
        if (isReady()) {
            LOG.d("===Document Reader initialized already===");
            completion.onInitCompleted(isReady(), new DocumentReaderException(500, "Document Reader initialized already"));
            return;
        }

        LOG.d("===Document Reader init started===");

        if (context == null) {
            LOG.d("Context passed is null, exiting");
            completion.onInitCompleted(isReady(), new DocumentReaderException(400, "Context passed is null"));
            return;
        }

        if (config == null) {
            LOG.d("Config passed is null, exiting");
            completion.onInitCompleted(isReady(), new DocumentReaderException(400, "Config passed is null"));
            return;
        }

        // A repeat call while an init is pending only replaces the stored completion. The final
        // InitService result goes to the latest one, while the wrapper, license and BLE failures
        // below go to the first caller's completion captured in this lambda.
        boolean isRepatInvoke = documentReaderInitCompletion != null;
        documentReaderInitCompletion = completion;
        if (isRepatInvoke)
            return;

        prepareInitialization(context, () -> checkNativeWrapper(context, config, (initResult, error) -> {
            LOG.d("completed prepareInitialization");
            if (error != null) {
                documentReaderInitCompletion = null;
                completion.onInitCompleted(false, new DocumentReaderException(0, "Cannot create native wrapper"));
                return;
            }

            if (!initResult) {
                documentReaderInitCompletion = null;
                completion.onInitCompleted(false, new DocumentReaderException(500, "Native wrapper is not ready"));
                return;
            }

            // A DocReaderConfig must carry a license and a BleDeviceConfig a BLE wrapper; other
            // config types skip both checks.
            if (config instanceof DocReaderConfig && ((DocReaderConfig) config).getLicense() == null) {
                LOG.d("Result_License passed is null, exiting");
                documentReaderInitCompletion = null;
                completion.onInitCompleted(isReady(), new DocumentReaderException(400, "License passed is null"));
                return;
            }

            if (config instanceof BleDeviceConfig) {
                BleDeviceConfig bleDeviceConfig = (BleDeviceConfig) config;
                if (bleDeviceConfig.getBleWrapper() == null) {

                    LOG.d("Failure to get hardwareID from bluetooth device");
                    documentReaderInitCompletion = null;
                    completion.onInitCompleted(isReady(), new DocumentReaderException(400, "Failure to get hardwareID from bluetooth device"));
                    return;
                }
            }
            // InitService runs on the executor's background thread, and its callbacks write into
            // the DocumentReader.Instance() fields.
            coreExecutor.getBackground().submit(new InitService(context, config, new InitService.InitRunnableCallback() {
                @Override
                public void onInitUniversalDataTransceiver(UniversalDataTransceiver tempDataTransceiver) {
                    DocumentReader.Instance().universalDataTransceiver = tempDataTransceiver;
                }

                @Override
                public void onGetAvailableScenarios(List<DocumentReaderScenario> availableScenarios) {
                    // Appends to the existing list rather than replacing it.
                    DocumentReader.Instance().availableScenarios.addAll(availableScenarios);
                }

                @Override
                public void onComplete(License license, InitializationResponse initializationResponse, DocReaderVersion version) {
                    // Null values leave the previously stored license, response and version in
                    // place.
                    if (license != null) {
                        DocumentReader.Instance().license = license;
                    }
                    if (initializationResponse != null) {
                        DocumentReader.Instance().initializationResponse = initializationResponse;
                    }
                    if (version != null) {
                        DocumentReader.Instance().version = version;
                    }
                    // A missing response is reported as code -1 with the message unknown. The
                    // pending completion is cleared only after it has been notified.
                    InitCompletion.initCompletion(initializationResponse != null ? initializationResponse.getResponseCode() : -1, initializationResponse != null ? initializationResponse.getMessage() : "unknown", documentReaderInitCompletion);
                    documentReaderInitCompletion = null;
                }
            }));
        }));
    }

    /**
     * Each path is set only while still null, so the first context fixes all three for the life of
     * this object.
     */
    protected void initApplicationPath(Context context) {
        LOG.d("initApplicationPath");
        if (storagePath == null)
            storagePath = new File(context.getExternalFilesDir(null), "Regula").getPath();

        if (applicationPath == null)
            applicationPath = new File(context.getFilesDir(), "Regula").getPath();

        if (processingVideoPath == null)
            processingVideoPath = new File(context.getFilesDir(), "ProcessingVideo").getPath();
    }

    /**
     * Fast path: an existing core wrapper answers true at once on the caller's thread. Otherwise
     * the wrapper is created on the caller's thread, resources load on the background thread, and
     * the answer is posted to the context's main executor.
     */
    protected void checkNativeWrapper(Context context, final BaseDocReaderConfig config, final NativeWrapperCompletion completion) {
        if (context == null) {
            completion.onInitCompleted(false, new DocumentReaderException("Context cannot be null"));
            return;
        }

        if (CoreWrapper.getInstance() != null) {
            completion.onInitCompleted(true, null);
            return;
        }

        try {
            initApplicationPath(context);
            CoreWrapper.initializeCoreWrapper();
            // Core logging follows the current global process params at the moment the wrapper is
            // created.
            setEnableCoreLogs(DocumentReader.Instance().processParams().isLogEnable());
        } catch (Exception e) {
            LOG.d(e);
            completion.onInitCompleted(false, new DocumentReaderException(e));
            return;
        }

        coreExecutor.getBackground().execute(() -> {
            DocumentReaderResources.initResources(context, applicationPath, config);
            // Success is judged only by whether a wrapper instance exists after resources are
            // loaded.
            final boolean result = CoreWrapper.getInstance() != null;
            ContextCompat.getMainExecutor(context).execute(() -> completion.onInitCompleted(result, result ? null : new DocumentReaderException(0, "Cannot create native wrapper")));
        });
    }

    protected void registerCompletion(final IDocumentReaderCompletion completion) {
        documentReaderCompletion = completion;
    }

    protected void unregisterRfidReceivers() {
        // Nothing to clear when no transceiver was set during init.
        if (universalDataTransceiver == null) {
            return;
        }
        universalDataTransceiver.rfidRequestCompletion = null;
        universalDataTransceiver.nfcTag = null;
        universalDataTransceiver.rfidCompletion = null;
    }

    private boolean isAppForeground(Context context) {
        boolean applicationIsActive;
        try {
            // Only a ComponentActivity at least RESUMED gives a real answer. A cast failure or any
            // other exception counts as foreground, so such contexts never get the background
            // error.
            applicationIsActive = ((ComponentActivity) context).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        } catch (Exception e) {
            return true;
        }
        if (applicationIsActive)
            return true;
        return false;
    }

    protected void finishActivity(Context context) {
        if (context != null) {
            // Package-scoped broadcast so only this app's receivers get it. The session is
            // released afterwards even when context is null.
            Intent intent = new Intent("finishActivity");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        unregisterReceiver();
    }

    protected void performMigration(Context context) {
        LOG.d("performMigration");
        File oldDbFile = new File(storagePath + "/db.dat");
        File oldDbFileWrapper = new File(applicationPath + "/db.dat");
        // Moves db.dat from storagePath to applicationPath only when the new location lacks one,
        // so this move never replaces an existing database. It then deletes resource.dat and any
        // db subfolder under applicationPath.
        if (oldDbFile.exists() && !oldDbFileWrapper.exists()) {
            Common.moveFile(storagePath, "db.dat", applicationPath);
        }

        Common.deleteFile(applicationPath + "/resource.dat");
        String dbFolderPath = applicationPath + "/db";
        File dbFolder = new File(dbFolderPath);
        // isDirectory already returns false for a missing path, so the inner exists check always
        // passes here.
        if (dbFolder.isDirectory()) {
            if (dbFolder.exists()) {
                Common.deleteDirectory(dbFolderPath);
            }
        }
    }

    /**
     * A busy executor gets action 4 and false. Otherwise a fresh session starts and true is
     * returned, so every caller that passes gets a new session, on the online path too.
     */
    protected boolean performRecognizeImageInputCheck(IDocumentReaderCompletion completion) {
        if (coreExecutor.isInProcess()) {
            completion.onCompleted(4, null,
                    new DocumentReaderException("Recognition already in process"));
            return false;
        }
        startNewSession();
        return true;
    }

    protected void prepareInitialization(Context context, Runnable runnable) {
        LOG.d("prepareInitialization");
        // Path setup, migration and removal of the processing-video folder run in that order on
        // the background thread, since migration needs the paths. The runnable then runs on the
        // main thread.
        coreExecutor.getBackground().submit(() -> {
            initApplicationPath(context);
            performMigration(context);
            FileUtil.deleteDirectory(processingVideoPath);
            ContextCompat.getMainExecutor(context).execute(runnable);
        });
    }

    protected void sendRecognizeRequestToService(OnlineProcessingConfig processingConfig,
                                                 byte[] bytes, ICoreParam param,
                                                 IDocumentReaderCompletion readerCompletion) {
        // All three overloads build the service and send the request on a fresh single-thread
        // executor that is shut down at once; shutdown still lets the queued task run. Action 7 is
        // reported synchronously, before any network result, and the real result arrives later
        // through performRecognizeRequest.
        final NetworkService service = new NetworkService.Builder(processingConfig).build();
        final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
        requestExecutor.execute(() -> {
            // Raw bytes are Base64-encoded without line breaks and sent as a one-element image
            // array.
            final String image = Base64.encodeToString(bytes, Base64.NO_WRAP);
            String params = CoreProcessParamsUtil.getCoreProcessParams(param, DocumentReader.Instance().functionality(), processingConfig, new String[]{image});
            performRecognizeRequest(params, readerCompletion, service);
        });
        requestExecutor.shutdown();
        readerCompletion.onCompleted(7, null, null);
    }

    protected void sendRecognizeRequestToService(OnlineProcessingConfig processingConfig,
                                                 Bitmap[] bitmaps, ICoreParam param,
                                                 IDocumentReaderCompletion readerCompletion) {
        final NetworkService service = new NetworkService.Builder(processingConfig).build();
        final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
        requestExecutor.execute(() -> {
            // Each bitmap is converted using the online config's settings, keeping the input
            // order.
            final String[] images = new String[bitmaps.length];
            for (int i = 0; i < bitmaps.length; i++) {
                images[i] = Common.toBase64(bitmaps[i], processingConfig);
            }
            String params = CoreProcessParamsUtil.getCoreProcessParams(param, DocumentReader.Instance().functionality(), processingConfig, images);
            performRecognizeRequest(params, readerCompletion, service);
        });
        requestExecutor.shutdown();
        readerCompletion.onCompleted(7, null, null);
    }

    protected void sendRecognizeRequestToService(final OnlineProcessingConfig processingConfig,
                                                 ICoreParam param,
                                                 ImageInputData[] imageInputData,
                                                 IDocumentReaderCompletion readerCompletion) {
        final NetworkService service = new NetworkService.Builder(processingConfig).build();
        final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
        requestExecutor.execute(() -> {
            // ImageInputData is handed to the param builder as is, with no Base64 step here.
            String params = CoreProcessParamsUtil.getCoreProcessParams(param, DocumentReader.Instance().functionality(), processingConfig, imageInputData);
            performRecognizeRequest(params, readerCompletion, service);
        });
        requestExecutor.shutdown();
        readerCompletion.onCompleted(7, null, null);
    }

    private void performRecognizeRequest(String params, IDocumentReaderCompletion readerCompletion, NetworkService service) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Service callbacks are posted to the main looper, so the client hears the final result on
        // the main thread.
        service.performRequest(params, (int action, DocumentReaderResults results,
                                         DocumentReaderException error) -> handler.post(() ->
                readerCompletion.onCompleted(action, results, error)));
    }

    protected void startRfidReading(IUniversalNfcTag nfcAdapter,
                                    IRfidCompletion completion, IRfidReaderRequest rfidCommonReaderCallback) {
        // If a read is already running, another caller is told and the running read's callbacks
        // are kept.
        if (coreExecutor.isInProcess()) {
            if (completion != null && completion != universalDataTransceiver.rfidCompletion)
                completion.onCompleted(4, null, new DocumentReaderException("Recognition already in process"));
            return;
        }
        // The client callbacks and tag are stored on the transceiver before the read starts; the
        // read's completion clears them again.
        universalDataTransceiver.rfidCompletion = completion;
        universalDataTransceiver.rfidRequestCompletion = rfidCommonReaderCallback;
        universalDataTransceiver.nfcTag = nfcAdapter;
        // Shared static flag, reset at the start of each read.
        SharedObject.rfidSessionWasInvalidated = false;
        coreExecutor.readRfid(nfcAdapter, (int action, DocumentReaderResults results, DocumentReaderException error) -> {
            if (completion != null)
                completion.onCompleted(action, results, error);
            // Cleared only after the client callback returns, so they are still set while it runs.
            universalDataTransceiver.nfcTag = null;
            universalDataTransceiver.rfidRequestCompletion = null;
            universalDataTransceiver.rfidCompletion = null;
        });
    }

    private void onPrepareProgressChanged(IBasePrepareCompletion completion, PrepareProgress prepareProgress) {
        LOG.d("Progress: " + prepareProgress.getProgress());
        // Database prepare completions get the full PrepareProgress object and plain prepare
        // completions get only its progress value. Any other completion type is only logged.
        if (completion instanceof IDocumentReaderPrepareDbCompletion)
            ((IDocumentReaderPrepareDbCompletion) completion).onPrepareProgressChanged(prepareProgress);
        else if (completion instanceof IDocumentReaderPrepareCompletion)
            ((IDocumentReaderPrepareCompletion) completion).onPrepareProgressChanged(prepareProgress.getProgress());
    }

    private void onPrepareCompleted(IBasePrepareCompletion completion,
                                    boolean state, DocumentReaderException error) {
        LOG.d("Prepare db completed: " + state + ", error: " + error);
        // The final result is posted to the main thread, whichever thread the downloader finished
        // on.
        new Handler(Looper.getMainLooper()).post(() -> completion.onPrepareCompleted(state, error));
    }

    /**
     * A wrapper error or a false result ends with onPrepareCompleted(false, ...). A processed
     * database with autoUpdate continues into internalRunAutoUpdate, which then does the
     * reporting; without autoUpdate it completes true at once.
     */
    protected void internalPrepareDatabase(Context context, String databaseID, IBasePrepareCompletion completion) {
        checkNativeWrapper(context, null, (result, error) -> {
            if (error != null) {
                completion.onPrepareCompleted(false, error);
                return;
            }

            if (!result) {
                completion.onPrepareCompleted(false, new DocumentReaderException(500, "Native wrapper is not ready"));
                return;
            }

            coreExecutor.prepareDatabase(new InitParam(storagePath, applicationPath), new CoreExecutor.PrepareDbCallback() {
                @Override
                public void prepareDb(boolean processed, boolean autoUpdate) {
                    if (processed) {
                        if (autoUpdate) {
                            internalRunAutoUpdate(context, databaseID, completion);
                        } else {
                            completion.onPrepareCompleted(true, null);
                        }
                    } else {
                        completion.onPrepareCompleted(false,
                                new DocumentReaderException(500,
                                        "Processed core data cannot be null"));
                    }
                }

                @Override
                public void onError(DocumentReaderException ex) {
                    completion.onPrepareCompleted(false, ex);
                }
            });
        });
    }

    /**
     * Builds a downloader bound to both paths, forwards its progress through a single-thread
     * executor and sends its result to the main thread. Any exception while building or starting
     * is reported as code 500.
     */
    protected void internalRunAutoUpdate(Context context, String databaseId, IBasePrepareCompletion completion) {
        checkNativeWrapper(context, null, (wrapperInitialized, error) -> {
            if (error != null) {
                completion.onPrepareCompleted(false, error);
                return;
            }

            if (!wrapperInitialized) {
                completion.onPrepareCompleted(false, new DocumentReaderException(500, "Native wrapper is not ready"));
                return;
            }

            try {
                dbDownloadManager = new DbDownloadManager.Builder()
                        .setApplicationPath(applicationPath)
                        .setStoragePath(storagePath)
                        .build();

                // One thread with an unbounded queue delivers progress callbacks in order; it is
                // shut down when the download completes.
                ExecutorService exService = Executors.newSingleThreadExecutor();

                dbDownloadManager.start(context, databaseId, new DbDownloadManager.DbDownloaderCallback() {
                    @Override
                    public void onProgressChanged(PrepareProgress progress) {
                        exService.submit(() -> onPrepareProgressChanged(completion, progress));
                    }

                    @Override
                    public void onCompleted(boolean success, String response, DocumentReaderException e) {
                        // The manager reference is dropped when the download ends. shutdown still
                        // lets already queued progress tasks run before the executor stops.
                        dbDownloadManager = null;
                        exService.shutdown();
                        onPrepareCompleted(completion, success, e);
                    }
                });
            } catch (Exception e) {
                dbDownloadManager = null;
                completion.onPrepareCompleted(false,
                        new DocumentReaderException(500, "Cannot start DbDownloadService"));
            }
        });
    }

    /**
     * Check-only variant: every failure, including a failed wrapper, becomes onCompleted(null). A
     * success with a non-null response is parsed into a database description and posted to the
     * main thread.
     */
    protected void internalCheckDatabaseUpdate(Context context, String databaseId, ICheckDatabaseUpdate completion) {
        checkNativeWrapper(context, null, (initResult, error) -> {
            if (error != null) {
                completion.onCompleted(null);
                return;
            }

            if (!initResult) {
                completion.onCompleted(null);
                return;
            }

            try {
                // Check-only and built without paths, unlike the auto-update builder.
                dbDownloadManager = new DbDownloadManager.Builder().setCheckOnly(true).build();
                dbDownloadManager.start(context, databaseId, new DbDownloadManager.DbDownloaderCallback() {
                    @Override
                    public void onProgressChanged(PrepareProgress progress) {
                        //do nothing
                    }

                    @Override
                    public void onCompleted(boolean success, String response, DocumentReaderException e) {
                        dbDownloadManager = null;
                        final DocReaderDocumentsDatabase database =
                                (success && response != null) ? DocReaderDocumentsDatabase.fromJson(response) : null;
                        new Handler(Looper.getMainLooper()).post(() -> completion.onCompleted(database));
                    }
                });
            } catch (Exception e) {
                dbDownloadManager = null;
                completion.onCompleted(null);
            }
        });
    }

    /**
     * With a backend config, isBackendSessionStarted is optionally reset and the runnable runs
     * only after startBackendSession reports no error; an error goes to the completion as action
     * 4. Without a backend config the runnable runs at once on the caller's thread.
     */
    protected void checkStartBackendProcessing(Runnable runnable, IDocumentReaderCompletion completion, boolean startChecking) {
        if (processParams().backendProcessingConfig != null) {
            if (startChecking)
                isBackendSessionStarted = false;

            DocumentReader.Instance().startBackendSession(e -> {
                if (e != null)
                    completion.onCompleted(4, null, e);
                else
                    runnable.run();
            });
        } else {
            runnable.run();
        }
    }

    protected void closeLogHandler() {
        // Returns early when no handler is open, leaving logsFile untouched. Otherwise logging is
        // detached from the root logger and both log holders before the file is closed.
        if (handler == null)
            return;
        LOG.setLogger(null);
        RegCommonLog.setRegulaLog(null);
        LogManager.getLogManager().getLogger("").removeHandler(handler);
        handler.close();
        handler = null;
        logsFile = null;
    }

    protected void setLogHandler(boolean manualCrop) {
        // Closes any previous handler first, so at most one file handler from here is attached.
        // Logging to file happens only when debugSaveLogs is true; a null flag counts as off.
        closeLogHandler();
        if (processParams().debugSaveLogs != null && processParams().debugSaveLogs) {
            if (logsFile == null) {
                // true picks a new file under storagePath/tmp named with the yyyy-MM-dd_HH-mm-ss
                // pattern and the default locale. false uses android_log.txt in the session log
                // folder.
                if (manualCrop) {
                    File file = new File(storagePath + "/tmp");
                    if (!file.exists())
                        //noinspection ResultOfMethodCallIgnored
                        file.mkdirs();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
                    logsFile = new File(file, "android_log_" + formatter.format(new Date(System.currentTimeMillis())) + ".txt");

                } else
                    logsFile = new File(SharedOpenObject.sessionLogFolder, "android_log.txt");
            }
            try {
                // Installs RegExceptionHandler as the default crash handler;
                // unregisterExceptionHandler reverts it when the session is released.
                Thread.setDefaultUncaughtExceptionHandler(new RegExceptionHandler());

                Logger logger = LogManager.getLogManager().getLogger("");

                // Size limit 15 * 1024 * 1024 = 15728640 bytes, a count of one file, and append
                // mode, so repeated runs writing the same path add to it.
                handler = new FileHandler(logsFile.getAbsolutePath(), 15 * 1024 * 1024, 1, true);
                handler.setFormatter(new LogFormatter());
                logger.addHandler(handler);
                LOG.setLogger(logger);
                // LOG's own enable flag is switched off once it is routed to the file logger.
                LOG.isEnableLog = false;
                RegCommonLog.setRegulaLog(LOG);
            } catch (IOException exception) {
                // An I/O failure is only logged. The session continues without a file handler
                // while the crash handler set above stays installed.
                RegCommonLog.E(exception);
            }
        }
    }

    /**
     * clear variable need to each a scanner action
     */
    protected void clearTempData() {
        // Static per-scan inputs; clearing them keeps values from one scan out of the next.
        CoreProcessParamsUtil.livePortrait = null;
        CoreProcessParamsUtil.extPortrait = null;
        CoreProcessParamsUtil.DTC = null;
        ProxyFunctionality.setOnlineProcessingConfiguration(null);
    }

    public void recognizeVideoFrame(byte[] videoBuffer, ImageInputParam param, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, videoBuffer, param))
            return;

        // Runs the frame on the local executor, after a backend session start when a backend
        // config exists. Passing false keeps isBackendSessionStarted unchanged.
        checkStartBackendProcessing(() -> coreExecutor.recognizeFrame(videoBuffer, param, completion), completion, false);
    }
}

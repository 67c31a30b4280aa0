/*
 * Acts as the single entry point for a document-reading library: it validates caller input through
 * DocumentReaderValidator and forwards the work to coreExecutor or to helpers inherited from
 * BaseDocumentReader. Configuration objects (Functionality, ParamsCustomization, ProcessParam,
 * RfidScenario) are held here and read by the recognition, session and face calls. Session and
 * page calls need a successful initializeReader first, because isReady gates them; otherwise they
 * only log and return. The current results object and the video capture session GUID are swapped
 * under one mutex. Database download calls share one in-flight guard, dbDownloadManager.
 * deinitializeReader tears down the core and resets state.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.media.Image;
import android.nfc.tech.IsoDep;
import android.view.View;

import com.ralnevio.common.utils.Camera2Image;
import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.documentreader.api.completions.ICheckDatabaseUpdate;
import com.ralnevio.documentreader.api.completions.ICreatePersonCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderAddDataToPackage;
import com.ralnevio.documentreader.api.completions.IDocumentReaderBackendProcessing;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderFinalizePackage;
import com.ralnevio.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareDbCompletion;
import com.ralnevio.documentreader.api.completions.IVideoEncoderCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderRequest;
import com.ralnevio.documentreader.api.completions.rfid.ITccParamsCompletion;
import com.ralnevio.documentreader.api.config.RecognizeConfig;
import com.ralnevio.documentreader.api.config.RfidConfig;
import com.ralnevio.documentreader.api.config.ScannerConfig;
import com.ralnevio.documentreader.api.enums.RegDeviceConfigType;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.core.CoreScenarioUtil;
import com.ralnevio.documentreader.api.internal.helpers.DocumentReaderValidator;
import com.ralnevio.documentreader.api.internal.params.CoreProcessParamsUtil;
import com.ralnevio.documentreader.api.internal.params.ImageInputParam;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.nfc.IsoDepTag;
import com.ralnevio.documentreader.api.params.BleDeviceConfig;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.params.Functionality;
import com.ralnevio.documentreader.api.params.ParamsCustomization;
import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.params.RegDeviceConfig;
import com.ralnevio.documentreader.api.params.RfidScenario;
import com.ralnevio.documentreader.api.params.face.FaceImage;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;
import com.ralnevio.documentreader.api.params.rfid.TccParams;
import com.ralnevio.documentreader.api.results.DocReaderVersion;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Contains methods for initializing and working with document reader
 */
public final class DocumentReader extends BaseDocumentReader {

    /**
     * Created lazily by Instance() and never cleared in this class, so the configuration objects
     * and state it holds last as long as the static field does.
     */
    private static DocumentReader mInstance;
    /**
     * Lock used by both session-start paths so that the new session GUID and the cleared or new
     * results object are published together.
     */
    private final Object mutex = new Object();
    /**
     * Replaced with a new empty list by deinitializeReader rather than cleared in place.
     */
    public List<DocumentReaderScenario> availableScenarios;
    public DocReaderVersion version;
    public String env;
    public String tag;
    public String tenant;
    /**
     * Holds the value from setLocale as given, with no validation; it stays null until setLocale
     * is called.
     */
    private String apiLocale;
    /**
     * These four configuration objects are created in the constructor and replaced wholesale by
     * resetConfiguration. A caller that cached a reference from functionality() or a similar
     * getter keeps the old object after a reset.
     */
    private Functionality functionalityInstance;
    private ParamsCustomization customizationInstance;
    private ProcessParam processParamInstance;
    private RfidScenario rfidScenarioInstance;

    /**
     * Private, so Instance() is the only way to get an object; every configuration holder starts
     * at its default values here.
     */
    private DocumentReader() {
        documentReaderResults = new DocumentReaderResults();
        availableScenarios = new ArrayList<>();
        functionalityInstance = new Functionality();
        customizationInstance = new ParamsCustomization();
        processParamInstance = new ProcessParam();
        rfidScenarioInstance = new RfidScenario();
        initializationResponse = new InitializationResponse();
        license = new License();
        // Logging starts disabled until setEnableCoreLogs turns it on.
        LOG.isEnableLog = false;
        clearTempData();
    }

    /**
     * Retrieves the DocumentReader instance.
     * @return the DocumentReader instance.
     */
    public static DocumentReader Instance() {
        // First call builds the instance; later calls return that same object.
        if (mInstance == null) {
            mInstance = new DocumentReader();
        }
        return mInstance;
    }

    /**
     * Retrieves the ProcessParam instance.
     * @return the ProcessParam instance.
     */
    @Override
    public ProcessParam processParams() {
        return processParamInstance;
    }

    /**
     * Retrieves the License instance.
     * @return the License instance.
     */
    @Override
    public License license() {
        return license;
    }

    /**
     * Retrieves the ParamsCustomization instance.
     * @return the ParamsCustomization instance.
     */
    @Override
    public ParamsCustomization customization() {
        return customizationInstance;
    }

    /**
     * Retrieves the Functionality instance.
     * @return the Functionality instance.
     */
    @Override
    public Functionality functionality() {
        return functionalityInstance;
    }

    @Override
    public RfidScenario rfidScenario() {
        return rfidScenarioInstance;
    }

    /**
     * Checks whether the document reader is ready to work.
     * @return true - if ready to work, false - otherwise.
     */
    @Override
    public boolean isReady() {
        // Both conditions are needed: the native core wrapper must exist and the stored
        // initialization response must report success. deinitializeReader replaces that response
        // object.
        return CoreWrapper.getInstance() != null && initializationResponse.isStatus();
    }

    /**
     * Retrieves the string representation of document reader initialization status.
     * @return string representation of document reader initialization status.
     */
    @Override
    public String getStatus() {
        // The stored message is shown only when ready; in every other case the fixed text "Not
        // initialized" is returned.
        return isReady() ? initializationResponse.getMessage() : "Not initialized";
    }

    /**
     * Checks whether RFID is available for use.
     * @return true - if RFID is available for use, false - otherwise or if native NFC is not available.
     */
    @Override
    public boolean isRFIDAvailableForUse() {
        // All three must hold: the core reported RFID support at initialization, the license
        // allows RFID, and the device has native NFC.
        return initializationResponse.isRfidAvailable() && license.isRfidAvailable() && SharedObject.isNativeNfcAvailable;
    }

    /**
     * Checks whether RFID is available for use through the authenticator.
     * @return true - if RFID is available and the BT device API is present, false - otherwise.
     */
    @Override
    public boolean isAuthenticatorRFIDAvailableForUse() {
        // Same as isRFIDAvailableForUse, except the native NFC check is replaced by the presence
        // of the Bluetooth device API, so this can return true on a phone without NFC.
        return initializationResponse.isRfidAvailable() && license.isRfidAvailable() && Instance().functionality().isBTDeviceApiPresent();
    }

    /**
     * Checks whether authenticator is available for use.
     * @return true - if authenticator is available for use, false - otherwise.
     */
    @Override
    public boolean isAuthenticatorAvailableForUse() {
        // Order matters. Without loaded scenarios or the BT device API the answer is false at
        // once. Otherwise usable RFID is enough, and failing that the answer depends on some
        // scenario using a UV torch. Example: scenarios loaded, BT API present, no native NFC
        // leads to the UV torch check.
        if (!CoreScenarioUtil.isScenariosExist() || !functionality().isBTDeviceApiPresent()) return false;
        else if (isRFIDAvailableForUse()) return true;
        else
            return CoreScenarioUtil.hasAnyScenarioWithUvTorch();
    }

    /**
     * Initializes DocumentReader library with BleDeviceConfig.
     *
     * @param context      - app context, for example, current activity
     * @param config       - configuration of the BLE device
     * @param callback     - public interface to return the result of initialization
     */
    @Override
    public void initializeReader(Context context, BleDeviceConfig config, final IDocumentReaderInitCompletion callback) {
        // Both overloads send their different config types to the same inherited
        // initializeDocumentReader.
        initializeDocumentReader(context, config, callback);
    }

    /**
     * Initializes DocumentReader library with DocReaderConfig.
     *
     * @param context      - app context, for example, current activity
     * @param docReaderConfig - configuration of DocumentReader
     * @param callback     - public interface to return the result of initialization
     */
    @Override
    public void initializeReader(Context context, DocReaderConfig docReaderConfig, final IDocumentReaderInitCompletion callback) {
        initializeDocumentReader(context, docReaderConfig, callback);
    }

    /**
     * Starts a new session of DocumentReader.
     */
    @Override
    public void startNewSession() {
        // Clears the backend-session flag before the shared start path, so a later
        // startBackendSession does not take its early-return branch.
        isBackendSessionStarted = false;
        startNewSessionInternal();
    }

    /**
     * Package-private variant that starts a session without touching isBackendSessionStarted.
     */
    void startNewSessionInternal() {
        // Without a ready core the call is a logged no-op, and the current results and GUID stay
        // as they were.
        if (!isReady()) {
            Instance().LOG.d("Start new session failed: DocumentReader not init");
            return;
        }
        synchronized (mutex) {
            // Each session gets a fresh random GUID, which getVideoCaptureSessionId reports.
            videoCaptureSessionGuid = UUID.randomUUID();
            // An existing results object is cleared in place, so any holder of that reference sees
            // it emptied; a new object is made only if none exists.
            if (documentReaderResults != null)
                documentReaderResults.clear();
            else
                documentReaderResults = new DocumentReaderResults();
            // The session id is attached to results only when processing-video recording is on;
            // the backend path always attaches it.
            if (ProxyFunctionality.doRecordProcessingVideo())
                documentReaderResults.videoCaptureSessionId = videoCaptureSessionGuid.toString();
            Instance().LOG.d("Start new session, results cleared");
        }
        // The core is told about the new session outside the lock, using the current process
        // params.
        coreExecutor.startNewSession(processParams());
        setLogHandler(false);
    }

    /**
     * Starts a backend session. If one is already flagged as started, the completion gets
     * onStartProcessing(null) at once, and results and GUID are left untouched.
     */
    void startBackendSession(IDocumentReaderBackendProcessing completion) {
        if (!isReady()) {
            LOG.d("Start new session failed: DocumentReader not init");
            return;
        }
        if (isBackendSessionStarted) {
            if (completion != null)
                completion.onStartProcessing(null);
            return;
        }
        synchronized (mutex) {
            videoCaptureSessionGuid = UUID.randomUUID();
            if (documentReaderResults != null)
                documentReaderResults.clear();
            else
                documentReaderResults = new DocumentReaderResults();
            // Always records the session id, unlike startNewSessionInternal, which does so only
            // when video recording is on.
            documentReaderResults.videoCaptureSessionId = videoCaptureSessionGuid.toString();
            Instance().LOG.d("Start new backend session, results cleared");
        }
        isBackendSessionStarted = false;
        coreExecutor.startBackendSession(processParams(), completion);
    }

    /**
     * Forwarded straight to the core with no readiness check; the same holds for finalizePackage
     * and endBackendTransaction below.
     */
    void addDataToPackage(byte[] data, JSONObject metadata, String tag, IDocumentReaderAddDataToPackage completion) {
        coreExecutor.addDataToPackage(data, metadata, tag, completion);
    }

    @Override
    public void finalizePackage(IDocumentReaderFinalizePackage completion) {
        coreExecutor.finalizePackage(completion);
    }

    @Override
    public void endBackendTransaction() {
        coreExecutor.endBackendTransaction();
    }

    /**
     * Starts a new page.
     */
    @Override
    public void startNewPage() {
        // Page starts need a ready core; otherwise the call only logs.
        if (!isReady()) {
            Instance().LOG.d("Start new page failed: DocumentReader not init");
            return;
        }
        coreExecutor.startNewPage(processParams());
    }

    /**
     * Starts document recognition process for RecognizeConfig.
     */
    @Override
    public void recognize(RecognizeConfig recognizeConfig, IDocumentReaderCompletion completion) {
        Instance().LOG.d("Called recognize method");
        // Validation runs before any state changes, so invalid input leaves process params and the
        // static portrait and DTC fields untouched.
        if (DocumentReaderValidator.isInvalidInputCheck(completion, recognizeConfig))
            return;
        // The recognition work goes in as a lambda to checkStartBackendProcessing together with
        // the completion and true; the dispatch below runs inside that lambda.
        checkStartBackendProcessing(() -> {
            // Per-call settings are written into the shared process params and into static fields
            // of CoreProcessParamsUtil. They are not reset here, so they carry into later calls
            // until overwritten.
            processParams().setScenario(recognizeConfig.getScenario());
            ProxyFunctionality.setOnlineProcessingConfiguration(recognizeConfig.getOnlineProcessingConfig());
            CoreProcessParamsUtil.livePortrait = recognizeConfig.getLivePortrait();
            CoreProcessParamsUtil.extPortrait = recognizeConfig.getExtPortrait();
            CoreProcessParamsUtil.DTC = recognizeConfig.getDTC();

            // Input sources are tried in a fixed order: bitmap, data, bitmaps, image input data,
            // then DTC. The first non-null one wins. Example: a config with both a bitmap and PDF
            // data processes only the bitmap.
            if (recognizeConfig.getBitmap() != null) {
                Instance().LOG.d("recognize | Called recognize bitmap method");
                internalRecognizeImage(recognizeConfig, completion);
            } else if (recognizeConfig.getData() != null) {
                Instance().LOG.d("recognize | Called recognize pdf method");
                internalRecognizeData(recognizeConfig, completion);
            } else if (recognizeConfig.getBitmaps() != null) {
                Instance().LOG.d("recognize | Called recognize bitmaps method");
                internalRecognizeBitmaps(recognizeConfig, completion);
            } else if (recognizeConfig.getImageInputData() != null) {
                Instance().LOG.d("recognize | Called recognize image input data method");
                internalRecognizeImageInputData(recognizeConfig, completion);
            } else if (recognizeConfig.getDTC() != null) {
                Instance().LOG.d("recognize | Called recognize DTC data");
                // Reached only when every other input is null; the DTC value was already copied
                // into CoreProcessParamsUtil above.
                internalRecognizeDTCData(completion);
            } else {
                // With no usable input, temp data is cleared and the completion receives action 4
                // with a DocumentReaderException carrying code 400.
                clearTempData();
                Instance().LOG.d("recognize | Called error: recognize parameters are empty");
                completion.onCompleted(4, null, new DocumentReaderException(
                        400, "The input data is incorrect"));
            }
        }, completion, true);
    }

    @Override
    public void recognize(Context context, RecognizeConfig recognizeConfig, IDocumentReaderCompletion completion) {
        // Same flow as the overload without a context, except that the context is also validated
        // and passed to the bitmap and data paths, and no log lines are written.
        if (DocumentReaderValidator.isInvalidInputCheck(completion, recognizeConfig, context))
            return;
        checkStartBackendProcessing(() -> {
            processParams().setScenario(recognizeConfig.getScenario());
            ProxyFunctionality.setOnlineProcessingConfiguration(recognizeConfig.getOnlineProcessingConfig());
            CoreProcessParamsUtil.livePortrait = recognizeConfig.getLivePortrait();
            CoreProcessParamsUtil.extPortrait = recognizeConfig.getExtPortrait();
            CoreProcessParamsUtil.DTC = recognizeConfig.getDTC();

            if (recognizeConfig.getBitmap() != null) {
                internalRecognizeImage(context, recognizeConfig, completion);
            } else if (recognizeConfig.getData() != null) {
                internalRecognizeData(context, recognizeConfig, completion);
            } else if (recognizeConfig.getBitmaps() != null) {
                internalRecognizeBitmaps(recognizeConfig, completion);
            } else if (recognizeConfig.getImageInputData() != null) {
                internalRecognizeImageInputData(recognizeConfig, completion);
            } else if (recognizeConfig.getDTC() != null) {
                internalRecognizeDTCData(completion);
            } else {
                clearTempData();
                completion.onCompleted(4, null, new DocumentReaderException(
                        400, "The input data is incorrect"));
            }
        }, completion, true);
    }

    @Override
    public void recognizeImage(Image image, IDocumentReaderCompletion completion) {
        // This validator returns true to proceed, the opposite sense of isInvalidInputCheck used
        // by recognize.
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, image))
            return;

        checkStartBackendProcessing(() -> {
            // The core is told the frame is NV21 at the image's own width and height, matching the
            // conversion below.
            ImageInputParam imageInputParam = new ImageInputParam(image.getWidth(), image.getHeight(), ImageFormat.NV21);
            // The Camera2 frame object is built on the calling thread; only the NV21 conversion
            // and the recognition call run on the background executor.
            Camera2Image cudCamera2Image = Camera2Image.createFrameYV(image);
            // A new single-thread executor is created for each call to run the conversion and
            // recognizeFrame.
            Executors.newSingleThreadExecutor().execute(() -> {
                byte[] nv21 = CameraUtil.convertFromCamera2(cudCamera2Image);
                coreExecutor.recognizeFrame(nv21, imageInputParam, completion);
            });
        }, completion, true);
    }

    /**
     * Starts the document scanner.
     */
    @Override
    public void startScanner(Context context, ScannerConfig scannerConfig, IDocumentReaderCompletion onScannerCompletion) {
        // startScanner and the deprecated showScanner share one implementation and differ only in
        // the boolean passed as the last argument: true here, false there.
        showScanner(context, scannerConfig, onScannerCompletion, true);
    }

    @Deprecated
    @Override
    public void showScanner(Context context, ScannerConfig scannerConfig, IDocumentReaderCompletion onScannerCompletion) {
        showScanner(context, scannerConfig, onScannerCompletion, false);
    }

    @Override
    public void stopScanner(Context context) {
        // Stopping the scanner and stopping the RFID reader both go through the same
        // finishActivity.
        finishActivity(context);
    }

    /**
     * Starts the process of RFID reading.
     *
     * @param isoDep        - IsoDep object
     * @param onRfidRequest - public interface to return the result.
     */
    @Override
    public void readRFID(IsoDep isoDep, IRfidCompletion onRfidRequest) {
        // A raw IsoDep is wrapped in IsoDepTag; all readRFID overloads end in the IUniversalNfcTag
        // form, with a null reader request when none is given.
        readRFID(new IsoDepTag(isoDep), onRfidRequest, null);
    }

    @Override
    public void readRFID(IUniversalNfcTag tag, IRfidCompletion rfidCompletion) {
        readRFID(tag, rfidCompletion, null);
    }

    @Override
    public void readRFID(IsoDep isoDep, IRfidCompletion onRfidRequest, IRfidReaderRequest rfidReaderRequest) {
        readRFID(new IsoDepTag(isoDep), onRfidRequest, rfidReaderRequest);
    }

    @Override
    public void readRFID(IUniversalNfcTag tag, IRfidCompletion rfidCompletion, IRfidReaderRequest rfidReaderRequest) {
        // Reading starts only when the validator accepts the completion and tag.
        if (!DocumentReaderValidator.performProcessingRfidInputCheck(rfidCompletion, tag))
            return;

        startRfidReading(tag, rfidCompletion, rfidReaderRequest);
    }

    @Override
    public void startRFIDReader(Context context, IRfidReaderCompletion onRfidCompletion) {
        // Overloads fill in a default RfidConfig and a null request before reaching the
        // four-argument version.
        startRFIDReader(context, new RfidConfig(), onRfidCompletion);
    }

    @Override
    public void startRFIDReader(Context context, RfidConfig rfidConfig, IRfidReaderCompletion onRfidCompletion) {
        startRFIDReader(context, rfidConfig, onRfidCompletion, null);
    }

    @Override
    public void startRFIDReader(Context context, IRfidReaderCompletion onRfidCompletion, IRfidReaderRequest onRfidRequest) {
        startRFIDReader(context, new RfidConfig(), onRfidCompletion, onRfidRequest);
    }

    @Override
    public void startRFIDReader(Context context, RfidConfig rfidConfig, IRfidReaderCompletion onRfidCompletion, IRfidReaderRequest onRfidRequest) {
        // The current isReading flag goes to the validator together with the context and
        // completion.
        if (!DocumentReaderValidator.performRfidActivityStartInputCheck(context, onRfidCompletion, isReading))
            return;

        try {
            // Completion and request callbacks are registered and stored on the transceiver before
            // the activity launches, so they are in place before RfidActivity starts.
            registerCompletion(onRfidCompletion);
            setLogHandler(false);
            universalDataTransceiver.rfidRequestCompletion = onRfidRequest;
            universalDataTransceiver.rfidCompletion = onRfidCompletion;
            Intent intent = new Intent(context, RfidActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity, such as an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When start-for-result mode is on, CLEAR_TASK is also added, so the new task starts
            // with no other activities in it.
            if (functionality().getStartDocReaderForResult())
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("rfidConfig", rfidConfig);
            context.startActivity(intent);
            // Set only after startActivity returns without throwing.
            isReading = true;
        } catch (Exception e) {
            Instance().LOG.d(e);
            // On any launch failure the completion gets action 4 with the wrapped exception, and
            // the receiver registered above is removed.
            onRfidCompletion.onCompleted(4, null, new DocumentReaderException(e));
            this.unregisterReceiver();
        }
    }

    @Override
    public void stopRFIDReader(Context context) {
        finishActivity(context);
    }

    /**
     * Checks for a database update.
     *
     * @param context  - application context
     * @param urlToDB  - database to check
     * @param callback - return value for callback
     */
    @Override
    public void checkDatabaseUpdate(Context context, String urlToDB, ICheckDatabaseUpdate callback) {
        // Each of these failures returns after logging, without calling the callback. The last
        // check refuses a new check while any download manager is active.
        if (callback == null) {
            Instance().LOG.d("Completion is null, ignore");
            return;
        }
        if (context == null) {
            Instance().LOG.d("Failed: Context cannot be null");
            return;
        }
        if (urlToDB == null) {
            Instance().LOG.d("Failed: Database cannot be null");
            return;
        }
        if (dbDownloadManager != null) {
            Instance().LOG.e("CheckDatabaseUpdate already in progress");
            return;
        }
        internalCheckDatabaseUpdate(context, urlToDB, callback);
    }

    /**
     * Prepares the database.
     *
     * @param context  - application context
     * @param urlToDB  - database to prepare
     * @param callback - return value for callback
     */
    @Override
    public void prepareDatabase(Context context, String urlToDB, IDocumentReaderPrepareDbCompletion callback) {
        // The validator gets a flag saying whether a download is already in flight, so prepare,
        // auto-update and update checks cannot overlap.
        if (!DocumentReaderValidator.prepareDatabaseCheck(context, urlToDB, callback, dbDownloadManager != null))
            return;

        internalPrepareDatabase(context, urlToDB, callback);
    }

    /**
     * Prepares the database.
     *
     * @param context  - application context
     * @param urlToDB  - database to prepare
     * @param callback - return value for callback
     */
    @Deprecated
    @Override
    public void prepareDatabase(Context context, String urlToDB, IDocumentReaderPrepareCompletion callback) {
        if (!DocumentReaderValidator.prepareDatabaseCheck(context, urlToDB, callback, dbDownloadManager != null))
            return;

        internalPrepareDatabase(context, urlToDB, callback);
    }

    @Override
    public boolean removeDatabase(Context context) {
        // A null context returns false. Otherwise the application path is worked out from the
        // context before external resources are removed, and any exception from the removal also
        // returns false.
        if (context == null)
            return false;

        initApplicationPath(context);
        try {
            return removeExternalResources(applicationPath);
        } catch (Exception ex) {
            Instance().LOG.e(ex);
            return false;
        }
    }

    /**
     * Runs the database auto-update.
     *
     * @param context  - application context
     * @param urlToDB  - database to update
     * @param callback - return value for callback
     */
    @Deprecated
    @Override
    public void runAutoUpdate(Context context, String urlToDB, IDocumentReaderPrepareCompletion callback) {
        if (!DocumentReaderValidator.runAutoUpdateCheck(context, urlToDB, callback, dbDownloadManager != null))
            return;

        internalRunAutoUpdate(context, urlToDB, callback);
    }

    /**
     * Runs the database auto-update.
     *
     * @param context  - application context
     * @param urlToDB  - database to update
     * @param callback - return value for callback
     */
    @Override
    public void runAutoUpdate(Context context, String urlToDB, IDocumentReaderPrepareDbCompletion callback) {
        if (!DocumentReaderValidator.runAutoUpdateCheck(context, urlToDB, callback, dbDownloadManager != null))
            return;

        internalRunAutoUpdate(context, urlToDB, callback);
    }

    /**
     * Cancels downloading process.
     *
     * @param context - application context
     * @return True - operation was done successfully, false - otherwise
     */
    @Override
    public boolean cancelDBUpdate(Context context) {
        // Returns false when nothing is downloading. Clearing the manager after cancel lets the
        // next prepare, check or auto-update call pass its in-flight guard.
        if (context == null || dbDownloadManager == null)
            return false;

        dbDownloadManager.cancel();
        dbDownloadManager = null;
        return true;
    }

    /**
     * Turn on/off SDK core logging
     */
    @Override
    public void setEnableCoreLogs(Boolean enableCoreLogs) {
        // Null is treated as false; the core logging and the Java-side LOG flag are always set to
        // the same value.
        if (enableCoreLogs == null) {
            coreExecutor.setEnableLogs(false);
            Instance().LOG.isEnableLog = false;
        } else {
            coreExecutor.setEnableLogs(enableCoreLogs);
            Instance().LOG.isEnableLog = enableCoreLogs;
        }
    }

    @Override
    public void addPKDCertificates(List<PKDCertificate> certificates) {
        coreExecutor.addPKDCertificates(certificates);
    }

    @Override
    public void clearPKDCertificates() {
        coreExecutor.clearPKDCertificates();
    }

    @Override
    public void createPerson(List<FaceImage> faceImages, ICreatePersonCompletion callback) {
        // Face creation is validated against the current process params, and the same object is
        // passed to the core.
        ProcessParam params = processParams();
        if (!DocumentReaderValidator.createPerson(faceImages, params, callback))
            return;

        coreExecutor.createFace(params, faceImages, callback);
    }

    /**
     * Clears previously initialized parameters.
     */
    @Override
    public void deinitializeReader() {
        // A reader that never became ready is left alone, so its state is not reset here.
        if (!isReady()) {
            Instance().LOG.d("Skip deinitializatior for not ready reader");
            return;
        }
        Instance().LOG.d("deinitializeReader status: " + isReady());
        // The core is shut down first; then the processing video directory, if known, is deleted,
        // and status, license and scenarios are replaced.
        coreExecutor.deinit();
        if (processingVideoPath != null)
            FileUtil.deleteDirectory(processingVideoPath);
        initializationResponse = new InitializationResponse();
        license = new License();
        availableScenarios = new ArrayList<>();
        // The old results are cleared before the replacement, so holders of the previous object
        // see it empty rather than holding stale data.
        if (documentReaderResults != null)
            documentReaderResults.clear();
        documentReaderResults = new DocumentReaderResults();
        CoreScenarioUtil.clearScenarios();
        clearTempData();
    }

    /**
     * Reset ProcessParam, ParamsCustomization, Functionality, RfidScenario - default values
     */
    @Override
    public void resetConfiguration() {
        // Works regardless of readiness and replaces the objects rather than mutating them, so
        // references taken earlier from the getters become detached.
        customizationInstance = new ParamsCustomization();
        processParamInstance = new ProcessParam();
        functionalityInstance = new Functionality();
        rfidScenarioInstance = new RfidScenario();
        clearTempData();
    }

    @Override
    public void setVideoEncoderCompletion(IVideoEncoderCompletion videoEncoderCompletion) {
        // Held through a WeakReference, so the caller must keep its own strong reference or the
        // callback may be garbage collected before it fires.
        this.videoEncoderCompletion= new WeakReference<>(videoEncoderCompletion);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public String getVideoCaptureSessionId() {
        // Null until a session start has generated a GUID.
        return videoCaptureSessionGuid != null ? videoCaptureSessionGuid.toString() : null;
    }

    @Override
    public void setTccParams(TccParams params, ITccParamsCompletion completion) {
        // A null completion is ignored with a log. A null params object or a core that is already
        // processing is reported through the completion with success false.
        if (completion == null) {
            Instance().LOG.d("===ITccParamsCompletion is null===");
            return;
        }
        if (params == null) {
            completion.onSetTccParamsCompleted(false, new DocumentReaderException("Input params cannot be null"));
            return;
        }
        if (coreExecutor.isInProcess()) {
            completion.onSetTccParamsCompleted(false, new DocumentReaderException("Already in process"));
            return;
        }

        coreExecutor.setTccParams(params, completion);
    }

    /**
     * Null clears the config. Otherwise only DEVICE_7310 entries have effect, and other values are
     * skipped. Example: [DEVICE_7310] sets the config; a later empty array leaves it unchanged; a
     * later null clears it.
     */
    public void setDeviceConfig(RegDeviceConfigType[] configs) {
        if (configs == null)
            currentDeviceConfig = null;
        else
            for (RegDeviceConfigType config : configs) {
                if (config == RegDeviceConfigType.DEVICE_7310)
                    currentDeviceConfig = new RegDeviceConfig(RegDeviceConfigType.DEVICE_7310);
            }
    }

    public RegDeviceConfigType getDeviceConfig() {
        // DEVICE_7310 is the only type setDeviceConfig ever stores, so any non-null config maps
        // back to it.
        return currentDeviceConfig == null ? null : RegDeviceConfigType.DEVICE_7310;
    }

    @Override
    public void setLocale(String locale) {
        apiLocale = locale;
    }

    @Override
    public String getLocale() {
        return apiLocale;
    }
}

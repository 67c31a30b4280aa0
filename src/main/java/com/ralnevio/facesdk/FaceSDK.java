/*
 * Provides the process-wide entry point of the face SDK: initialization and teardown of the native
 * core, remote face detection and matching, the person database, and launching the liveness and
 * face-capture camera screens. A single lazily created instance holds the shared state, including
 * the service URL, a weakly held network interceptor, locale, the active callbacks, and
 * resultCode, which records which camera flow is running (1 liveness, 2 face capture). The remote
 * operations each build a fresh NetworkClientFactory from the configured or default service URL
 * and attach the interceptor if it is still reachable. The camera flows require a successful
 * initialize and no flow already in progress. Errors are delivered through the caller's callback
 * rather than thrown.
 */
package com.ralnevio.facesdk;

import android.content.Context;
import android.util.Patterns;
import android.view.View;

import com.ralnevio.common.utils.DeviceMetadataUtil;
import com.ralnevio.facesdk.api.ApiCallDispatcher;
import com.ralnevio.facesdk.api.CoreProvider;
import com.ralnevio.facesdk.api.DefaultApiFactory;
import com.ralnevio.facesdk.api.DetectorResponse;
import com.ralnevio.facesdk.api.FaceStatus;
import com.ralnevio.facesdk.api.FeatureFlags;
import com.ralnevio.facesdk.api.LicenseManager;
import com.ralnevio.facesdk.api.MatchFacesValidator;
import com.ralnevio.facesdk.api.NetworkClientFactory;
import com.ralnevio.facesdk.api.PersonDatabaseImpl;
import com.ralnevio.facesdk.callback.DetectFacesCompletion;
import com.ralnevio.facesdk.callback.FaceCaptureCallback;
import com.ralnevio.facesdk.callback.FaceCaptureNotificationCallback;
import com.ralnevio.facesdk.callback.FaceInitializationCompletion;
import com.ralnevio.facesdk.callback.ICameraSwitchCallback;
import com.ralnevio.facesdk.callback.LivenessCallback;
import com.ralnevio.facesdk.callback.LivenessNotificationCallback;
import com.ralnevio.facesdk.callback.MatchFaceCallback;
import com.ralnevio.facesdk.configuration.Customization;
import com.ralnevio.facesdk.configuration.FaceCaptureConfiguration;
import com.ralnevio.facesdk.configuration.InitializationBleDeviceConfiguration;
import com.ralnevio.facesdk.configuration.InitializationConfiguration;
import com.ralnevio.facesdk.configuration.LivenessConfiguration;
import com.ralnevio.facesdk.configuration.MatchFacesConfiguration;
import com.ralnevio.facesdk.detection.request.DetectFacesRequest;
import com.ralnevio.facesdk.detection.response.DetectFacesResponse;
import com.ralnevio.facesdk.enums.DetectFacesErrorCode;
import com.ralnevio.facesdk.enums.FaceCaptureErrorCode;
import com.ralnevio.facesdk.enums.InitErrorCode;
import com.ralnevio.facesdk.enums.LivenessErrorCode;
import com.ralnevio.facesdk.enums.ProcessingMode;
import com.ralnevio.facesdk.exception.DetectFacesErrorException;
import com.ralnevio.facesdk.exception.FaceCaptureException;
import com.ralnevio.facesdk.exception.InitException;
import com.ralnevio.facesdk.exception.LivenessErrorException;
import com.ralnevio.facesdk.listener.IVideoEncoderCompletion;
import com.ralnevio.facesdk.listener.NetworkInterceptorListener;
import com.ralnevio.facesdk.model.results.FaceCaptureResponseBuilder;
import com.ralnevio.facesdk.model.results.FaceSDKVersion;
import com.ralnevio.facesdk.model.results.LivenessResponseBuilder;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import java.lang.ref.WeakReference;

public final class FaceSDK extends FaceSDKBase {
    private String locale;
    private final PersonDatabaseImpl personDatabaseImpl = new PersonDatabaseImpl();
    /**
     * Held weakly, so an interceptor the caller stops referencing can be collected. At that point
     * get() returns null and requests go out without an interceptor.
     */
    WeakReference networkInterceptorRef;
    ICameraSwitchCallback cameraSwitchCallback, defaultCameraSwitchCallback;

    static FaceSDK instance;

    private FaceSDK() {
    }

    /**
     * The instance is created on the first call and returned unchanged afterwards. No
     * synchronization is done here.
     */
    public static FaceSDK Instance() {
        if (instance == null) {
            instance = new FaceSDK();
        }

        return instance;
    }

    @Deprecated
    public boolean deinit() {
        return deinitialize();
    }

    public boolean deinitialize() {
        // Teardown is refused while a capture or liveness flow is running, and when nothing was
        // initialized. Both cases return false without changing any state.
        if (isProcessing) {
            Instance().LOG.d("Cannot be deinitialized during detection process");
            return false;
        }
        if (!isInitialized()) {
            return false;
        }

        FeatureFlags.isTestMode = true;
        DetectorResponse response = null;
        if (!LicenseManager.isLicenseMissing()) {
            final long timeStart = System.currentTimeMillis();
            // The core is torn down only when a license is present, and the call is timed for the
            // log. With a missing license, response stays null, so the method returns false while
            // still resetting the flags below.
            response = CoreProvider.getInstance().process(null, 4, null, null);
            final long timeEnd = System.currentTimeMillis();
            Instance().LOG.d("Deinit result: " + response);
            Instance().LOG.d("Deinit time, ms: " + (timeEnd - timeStart));
            CoreProvider.instance = null;
        }
        FeatureFlags.isTestMode = false;
        // isLogEnabled is cleared on every path that reaches this point. The two-argument
        // matchFaces reads this flag to choose its processing mode.
        FeatureFlags.isLogEnabled = false;
        // Success requires a non-null core response whose status maps to 1. Only then are
        // initialized and sdkVersion cleared, so a failed teardown leaves the SDK reported as
        // initialized.
        boolean result = response != null && FaceStatus.fromCode(response.statusCode) == 1;
        if (result) {
            initialized = false;
            sdkVersion = null;
        }

        return result;
    }

    public void detectFaces(Context context, DetectFacesRequest request, DetectFacesCompletion completion) {
        // Checks run in a fixed order: completion, context, request, image, then
        // scenario/configuration. Each failure reports one specific error through the completion.
        // A null completion is only logged, because there is nothing to report to.
        if (completion != null) {
            if (context != null) {
                if (request != null) {
                    if (request.getBase64Image() != null) {
                        // A request needs at least one of scenario or configuration. One alone is
                        // enough to proceed.
                        if (request.getScenario() == null && request.getConfiguration() == null) {
                            completion.onDetectFacesCompleted(new DetectFacesResponse.Builder()
                                    .withException(new DetectFacesErrorException(DetectFacesErrorCode.REQUEST_FAILED, "Configuration and scenario cannot be null both"))
                                    .build());
                        } else {
                            DeviceMetadataUtil.getDeviceMetadataShortInfo(context);

                            // Falls back to the built-in default endpoint when no valid URL was
                            // set through setServiceUrl.
                            String serviceUrl = this.serviceUrl != null ? this.serviceUrl : "https://faceapi.service.example";

                            NetworkClientFactory clientFactory = new NetworkClientFactory(serviceUrl);
                            if (networkInterceptorRef != null) {
                                clientFactory.interceptor = (NetworkInterceptorListener) networkInterceptorRef.get();
                            }
                            // The network result is forwarded unchanged to the caller's
                            // completion.
                            clientFactory.detectFaces(request, completion::onDetectFacesCompleted);

                        }
                    } else {
                        completion.onDetectFacesCompleted(new DetectFacesResponse.Builder()
                                .withException(new DetectFacesErrorException(DetectFacesErrorCode.REQUEST_FAILED, "Image cannot be null"))
                                .build());
                    }
                } else {
                    completion.onDetectFacesCompleted(new DetectFacesResponse.Builder()
                            .withException(new DetectFacesErrorException(DetectFacesErrorCode.REQUEST_FAILED, "Input request cannot be null"))
                            .build());
                }
            } else {
                Instance().LOG.d("Context is null");
                completion.onDetectFacesCompleted(new DetectFacesResponse.Builder()
                        .withException(new DetectFacesErrorException(DetectFacesErrorCode.CONTEXT_IS_NULL, "Context cannot be null"))
                        .build());
            }
        } else {
            Instance().LOG.d("Completion is null");
        }
    }

    public Customization getCustomization() {
        // Created on first access, so callers always get a non-null Customization that persists
        // across calls.
        if (customization == null) {
            customization = new Customization();
        }
        return customization;
    }


    @Deprecated
    public String getFaceSdkVersion() {
        return "7.1.3897";
    }

    public String getLocale() {
        return locale;
    }

    public String getServiceUrl() {
        // Reports null, rather than the built-in default endpoint, when that default is the stored
        // value. Callers see only a URL they set themselves.
        if (serviceUrl != null && serviceUrl.equals("https://faceapi.service.example")) {
            return null;
        }
        return serviceUrl;
    }

    public FaceSDKVersion getVersion() {
        return sdkVersion;
    }

    @Deprecated
    public void init(Context context, FaceInitializationCompletion completion) {
        initialize(context, completion);
    }

    public void initialize(Context context, FaceInitializationCompletion completion) {
        // Passes a null configuration to the base initializer. Unlike the configuration overloads,
        // no license check happens here.
        initialize(context, (Object) null, completion);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void matchFaces(Context context, MatchFacesRequest request, MatchFaceCallback callback) {
        if (!MatchFacesValidator.validateRequest(context, request, callback)) return;

        // The mode depends on FeatureFlags.isLogEnabled: OFFLINE when it is set, ONLINE otherwise.
        // deinitialize clears that flag, so after teardown this overload uses ONLINE.
        ProcessingMode mode = FeatureFlags.isLogEnabled ? ProcessingMode.OFFLINE : ProcessingMode.ONLINE;
        matchFaces(context, request, new MatchFacesConfiguration.Builder().setProcessingMode(mode).build(), callback);
    }

    public IPersonDatabase personDatabase(Context context) {
        if (context == null) {
            Instance().LOG.d("Context is null");
            return null;
        }
        DeviceMetadataUtil.getDeviceMetadataShortInfo(context);
        // The same database object is returned on every call. Each call replaces its network
        // client with one built from the current service URL and interceptor.
        PersonDatabaseImpl personAPI = personDatabaseImpl;

        String serviceUrl = this.serviceUrl != null ? this.serviceUrl : "https://faceapi.service.example";

        NetworkClientFactory clientFactory = new NetworkClientFactory(serviceUrl);
        if (networkInterceptorRef != null) {
            clientFactory.interceptor = (NetworkInterceptorListener) networkInterceptorRef.get();
        }
        personAPI.client = clientFactory;

        return personDatabaseImpl;
    }

    public void presentFaceCaptureActivity(Context context, FaceCaptureCallback callback) {
        presentFaceCaptureActivity(context, callback, null);
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLogs(boolean isLogEnabled) {
        Instance().LOG.isEnableLog = isLogEnabled;
    }

    public void setLogsFolder(String dirPath) {
        logDirPath = dirPath;
    }

    public void setNetworkInterceptorListener(NetworkInterceptorListener interceptorListener) {
        networkInterceptorRef = new WeakReference<>(interceptorListener);
    }


    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.closeClickListener = onClickListener;
    }

    public void setSaveLogs(boolean isSaveLogs) {
        Instance().LOG.isSaveLog = isSaveLogs;
    }

    public void setServiceUrl(final String serviceUrl) {
        // A null value, or one that is not a web URL by the platform pattern, resets the URL to
        // null, so later requests use the default endpoint.
        if (serviceUrl == null || !Patterns.WEB_URL.matcher(serviceUrl).matches()) {
            this.serviceUrl = null;
            return;
        }
        String result = serviceUrl;
        // Only one trailing slash is removed, because the check runs once. A value ending in two
        // slashes keeps one.
        if (result.endsWith("/")) result = serviceUrl.substring(0, result.length() - 1);
        this.serviceUrl = result;
    }

    public void setVideoEncoderCompletion(IVideoEncoderCompletion completion) {
        // The completion is held weakly, like the network interceptor, and is lost if the caller
        // drops it.
        contextRef = new WeakReference<>(completion);
    }

    public void startLiveness(Context context, LivenessCallback callback) {
        startLiveness(context, callback, null);
    }

    public void stopFaceCaptureActivity(Context context) {
        // Acts only while a face-capture flow (resultCode 2) is active. Calling it during liveness
        // or when idle does nothing.
        if (resultCode != 2) {
            return;
        }
        finishCameraActivity(context);
        faceCaptureCallback = null;
        faceCaptureNotificationCallback = null;
    }

    public void stopLivenessProcessing(Context context) {
        // Acts only while a liveness flow (resultCode 1) is active. It also clears the
        // face-capture notification callback.
        if (resultCode != 1) {
            return;
        }
        finishCameraActivity(context);
        livenessCallback = null;
        livenessNotificationCallback = null;
        faceCaptureNotificationCallback = null;
    }

    public void initialize(Context context, InitializationConfiguration config, FaceInitializationCompletion completion) {
        // A missing configuration or license is reported as LICENSE_IS_NULL before the base
        // initializer runs. A null completion just skips the report.
        if (config == null || config.getLicense() == null) {
            if (completion != null)
                completion.onInitCompleted(false, new InitException(InitErrorCode.LICENSE_IS_NULL));
            return;
        }

        initialize(context, (Object) config, completion);
    }

    public void presentFaceCaptureActivity(Context context, FaceCaptureCallback callback, FaceCaptureNotificationCallback notificationCallback) {
        FaceCaptureConfiguration config = new FaceCaptureConfiguration.Builder()
                .setCameraId(-1)
                .build();
        presentFaceCaptureActivity(context, config, callback, notificationCallback);
    }

    public void startLiveness(final Context context, final LivenessConfiguration configuration, final LivenessCallback callback) {
        startLiveness(context, configuration, callback, null);
    }

    public void startLiveness(final Context context, LivenessCallback callback, LivenessNotificationCallback livenessNotificationCallback) {
        startLiveness(context, new LivenessConfiguration.Builder().build(), callback, livenessNotificationCallback);
    }

    public void startLiveness(final Context context, final LivenessConfiguration configuration, final LivenessCallback callback, LivenessNotificationCallback livenessNotificationCallback) {
        // Processing and initialization states are read once at entry, so every branch below
        // decides on the same snapshot.
        boolean isProcessingLocal = this.isProcessing;
        boolean isInitializedLocal = isInitialized();

        // Checks run in this order: callback, context, initialization, flow already running. The
        // first failing check decides the reported error.
        if (callback == null) {
            Instance().LOG.d("Completion is null");
        } else if (context == null) {
            Instance().LOG.d("Context is null");
            callback.onLivenessCompete(new LivenessResponseBuilder()
                    .setException(new LivenessErrorException(LivenessErrorCode.CONTEXT_IS_NULL))
                    .build());
        } else if (!isInitializedLocal) {
            Instance().LOG.d("FaceSDK core is not initialized");
            callback.onLivenessCompete(new LivenessResponseBuilder()
                    .setException(new LivenessErrorException(LivenessErrorCode.NOT_INITIALIZED))
                    .build());
        } else if (isProcessingLocal) {
            Instance().LOG.d("Is detecting face already");
            callback.onLivenessCompete(new LivenessResponseBuilder()
                    .setException(new LivenessErrorException(LivenessErrorCode.IN_PROGRESS_ALREADY))
                    .build());
        } else {
            livenessCallback = callback;
            this.livenessNotificationCallback = livenessNotificationCallback;
            // resultCode is set before launch so stopLivenessProcessing can recognise this flow.
            resultCode = 1;
            launchCameraActivity(context, configuration, LivenessCaptureActivity.class);
        }
    }

    public void presentFaceCaptureActivity(Context context, FaceCaptureConfiguration config, FaceCaptureCallback callback) {
        presentFaceCaptureActivity(context, config,callback, null);
    }

    public void matchFaces(Context context, MatchFacesRequest request, MatchFacesConfiguration configuration, MatchFaceCallback callback) {
        if (!MatchFacesValidator.validateRequest(context, request, callback)) return;

        DeviceMetadataUtil.getDeviceMetadataShortInfo(context);
        DeviceMetadataUtil.initLocationTracker(context);

        String serviceUrl = this.serviceUrl != null ? this.serviceUrl : "https://faceapi.service.example";

        ApiCallDispatcher apiCallDispatcher;
        // Only an explicit OFFLINE mode uses the local dispatcher. A null configuration or ONLINE
        // mode goes through the network client.
        if (configuration != null && configuration.getProcessingMode() == ProcessingMode.OFFLINE) {
            apiCallDispatcher = new DefaultApiFactory();
        } else {
            NetworkClientFactory clientFactory = new NetworkClientFactory(serviceUrl);
            if (networkInterceptorRef != null) {
                clientFactory.interceptor = (NetworkInterceptorListener) networkInterceptorRef.get();
            }
            apiCallDispatcher = clientFactory;
        }

        // The callback receives the dispatcher's result unchanged.
        apiCallDispatcher.matchFaces(request, configuration, callback::onFaceMatched);
    }

    public void presentFaceCaptureActivity(Context context, FaceCaptureConfiguration config, FaceCaptureCallback callback, FaceCaptureNotificationCallback notificationCallback) {
        boolean isProcessingLocal = this.isProcessing;
        boolean isInitializedLocal = isInitialized();

        if (callback == null) {
            Instance().LOG.d("Completion is null");
        } else if (context == null) {
            Instance().LOG.d("Context is null");
            callback.onFaceCaptured(new FaceCaptureResponseBuilder()
                    .setException(new FaceCaptureException(FaceCaptureErrorCode.CONTEXT_IS_NULL))
                    .build());
        } else if (!isInitializedLocal) {
            Instance().LOG.d("FaceSDK core is not initialized");
            callback.onFaceCaptured(new FaceCaptureResponseBuilder()
                    .setException(new FaceCaptureException(FaceCaptureErrorCode.NOT_INITIALIZED))
                    .build());
        } else if (isProcessingLocal) {
            Instance().LOG.d("Is detecting face already");
            callback.onFaceCaptured(new FaceCaptureResponseBuilder()
                    .setException(new FaceCaptureException(FaceCaptureErrorCode.IN_PROGRESS_ALREADY))
                    .build());
        } else {
            faceCaptureCallback = callback;
            faceCaptureNotificationCallback = notificationCallback;
            // resultCode 2 marks face capture, so stopFaceCaptureActivity acts on this flow and
            // stopLivenessProcessing ignores it.
            resultCode = 2;
            launchCameraActivity(context, config, FaceCaptureActivity.class);
        }
    }

    public void initialize(Context context, InitializationBleDeviceConfiguration config, FaceInitializationCompletion completion) {
        // Only a null configuration is rejected here; no license is checked. The failure is still
        // reported with the LICENSE_IS_NULL code.
        if (config == null) {
            if (completion != null)
                completion.onInitCompleted(false, new InitException(InitErrorCode.LICENSE_IS_NULL));
            return;
        }

        initialize(context, (Object) config, completion);
    }
}

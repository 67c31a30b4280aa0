/*
 * Runs a face-liveness capture screen. It shows an onboarding screen, asks the network client for
 * a liveness session, and starts face detection once both the session and the camera are ready.
 * Detection callbacks then drive the overlay sectors, exposure compensation and client
 * notifications. When detection completes, it sends the collected transaction to the liveness API
 * and either reports the result to the SDK or shows a retry screen, counting attempts against the
 * configured limit. Pause, rotation, timeout and cancel paths read or clear ApiOperation flags
 * keyed by the session's transaction id. Error responses are built on a background thread and
 * continue on the main handler.
 */
package com.ralnevio.facesdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Observer;

import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.DeviceMetadataUtil;
import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.common.video.VideoEncoder;
import com.ralnevio.facesdk.api.ApiOperation;
import com.ralnevio.facesdk.api.CaptureListener;
import com.ralnevio.facesdk.api.LivenessTransaction;
import com.ralnevio.facesdk.api.DetectionResultCallback;
import com.ralnevio.facesdk.api.ErrorListener;
import com.ralnevio.facesdk.api.LivenessRequest;
import com.ralnevio.facesdk.api.LivenessApiResult;
import com.ralnevio.facesdk.api.LivenessSession;
import com.ralnevio.facesdk.api.NetworkClientFactory;
import com.ralnevio.facesdk.api.ProcessingStage;
import com.ralnevio.facesdk.api.ResultCallback;
import com.ralnevio.facesdk.callback.LivenessNotificationCallback;
import com.ralnevio.facesdk.configuration.LivenessConfiguration;
import com.ralnevio.facesdk.configuration.UiConfiguration;
import com.ralnevio.facesdk.enums.CameraErrorCode;
import com.ralnevio.facesdk.enums.CustomizationColor;
import com.ralnevio.facesdk.enums.CustomizationFont;
import com.ralnevio.facesdk.enums.CustomizationImage;
import com.ralnevio.facesdk.enums.LivenessBackendErrorCode;
import com.ralnevio.facesdk.enums.LivenessErrorCode;
import com.ralnevio.facesdk.enums.LivenessProcessStatus;
import com.ralnevio.facesdk.enums.LivenessSkipStep;
import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.enums.LivenessType;
import com.ralnevio.facesdk.enums.RecordingProcess;
import com.ralnevio.facesdk.exception.LivenessBackendException;
import com.ralnevio.facesdk.exception.LivenessErrorException;
import com.ralnevio.facesdk.fragment.BaseFaceLivenessProcessingFragment;
import com.ralnevio.facesdk.fragment.LivenessProcessingFragment;
import com.ralnevio.facesdk.fragment.ProcessingFragmentListener;
import com.ralnevio.facesdk.listener.NetworkInterceptorListener;
import com.ralnevio.facesdk.model.LivenessNotification;
import com.ralnevio.facesdk.model.results.LivenessResponse;
import com.ralnevio.facesdk.model.results.LivenessResponseBuilder;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Liveness capture activity
 */
public final class LivenessCaptureActivity extends BaseFaceCaptureActivity implements SensorEventListener, ProcessingFragmentListener, ErrorListener {

    /**
     * Obtained in onCreate. It stays null when onCreate returns early for missing permission or
     * camera, so onResume and onPause check it before use.
     */
    private SensorManager sensorManager;
    /**
     * Each sensor event overwrites one of these two vectors, and both are combined into
     * orientationAngles (azimuth, pitch, roll in radians) on every event.
     */
    private final float[] accelerometerValues = new float[3];
    private final float[] magnetometerValues = new float[3];
    private final float[] orientationAngles = new float[3];
    /**
     * Network client that starts sessions and performs the liveness call; onDestroy detaches its
     * callbacks.
     */
    NetworkClientFactory livenessApi;
    private Float sectorProgress;
    /**
     * Last response built, either from the API result or from an error path. It is passed with
     * every client notification and cleared in resetDefaults for each new attempt.
     */
    private LivenessResponse lastResponse;
    private BaseFaceLivenessProcessingFragment processingFragment;
    /**
     * cameraOpened is set in onCameraOpened and cleared in onPause. pendingSessionStart records
     * that a session arrived before the camera opened, so onCameraOpened completes the start.
     */
    private boolean cameraOpened, pendingSessionStart;
    /**
     * Retry message resource ids from the last failed API result. They are saved across rotation
     * and replayed through stopOnRotation.
     */
    private int[] lastSessionErrors;
    /**
     * Exposure compensation for each face sector index 0..7. configureExposure replaces these
     * defaults when the camera reports an exposure range.
     */
    private int[] exposureSequence = new int[]{-2, -2, -1, -1, 1, 1, 2, 2};
    /**
     * NV21 frame captured at the last stage change; finishWithError attaches it to failure
     * responses.
     */
    private byte[] lastFrame;
    /**
     * -1 means no face sector; onFaceDirectionChanged reacts only when the reported value differs
     * from this one.
     */
    private int currentSector = -1;
    /**
     * Set once the face direction has changed since the last restart. It shortens the pause after
     * a stage change from 1000 ms to 300 ms.
     */
    private boolean sectorChanged = false;
    private boolean restoredFromRotation = false;

    /**
     * Reads the service URL from the "serviceUrl" intent extra, falling back to the SDK setting
     * and then to a built-in default. It then builds the network client, attaches the processing
     * fragment and resets the overlay. If the intent reports no permission or no camera, it
     * returns before any of this; both flags default to true when absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceSDK.Instance().LOG.d("onCreate");
        Intent intent = getIntent();
        String serviceUrl = FaceSDK.Instance().serviceUrl;
        if (intent != null) {
            serviceUrl = intent.getStringExtra("serviceUrl") != null ? intent.getStringExtra("serviceUrl") : serviceUrl;
            if (!intent.getBooleanExtra("PermissionGranted", true)
                    || !intent.getBooleanExtra("AnyCameraAvailable", true)) {
                return;
            }
        }
        if (serviceUrl == null) {
            serviceUrl = "https://service.example";
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // The interceptor comes from a reference held by the SDK, so get() may yield null and the
        // client then has no interceptor.
        Reference<?> ref = FaceSDK.Instance().networkInterceptorRef;
        // Session results from startLivenessSession are routed to onSessionReceived.
        WeakReference<DetectionResultCallback> callbackRef = new WeakReference<>((DetectionResultCallback) this::onSessionReceived);
        NetworkClientFactory api = new NetworkClientFactory(serviceUrl);
        if (ref != null) {
            api.interceptor = (NetworkInterceptorListener) ref.get();
        }
        api.detectionResultCallback = callbackRef.get();
        livenessApi = api;

        cameraFragment.setPreviewSize(1280, 960);

        DeviceMetadataUtil.getMetadataInfo(getApplicationContext());

        // A saved state carries the attempt count (default 1 when absent) and the last retry
        // messages. If a run was active when the screen rotated, stopOnRotation(true, ...) shows
        // the retry or final result and the onboarding screen is skipped.
        if (savedInstanceState != null) {
            lastSessionErrors = savedInstanceState.getIntArray("Last_Session_Error");
            defaultEncodeMode = savedInstanceState.getInt("Attempts_Count", 1);
            restoredFromRotation = savedInstanceState.getBoolean("Rotated_Screen");
            if (restoredFromRotation) {
                stopOnRotation(true, lastSessionErrors);
            }
        }

        if (!restoredFromRotation) {
            setupOnboardingScreen();
        }

        // The configured processing fragment class is built through its public no-argument
        // constructor. Any of the caught reflection failures is logged, and the default
        // LivenessProcessingFragment is used instead.
        if (((LivenessConfiguration) cameraConfiguration).getProcessingFragment() != null) {
            try {
                processingFragment = (BaseFaceLivenessProcessingFragment) ((LivenessConfiguration) cameraConfiguration)
                        .getProcessingFragment().getConstructor().newInstance();
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                FaceSDK.Instance().LOG.e(e);
            }
        }
        if (processingFragment == null) {
            processingFragment = new LivenessProcessingFragment();
        }
        BaseFaceLivenessProcessingFragment processingFragment = this.processingFragment;
        // commitAllowingStateLoss lets the fragment replace go through even if the activity state
        // has already been saved, which can happen during this restore path.
        getSupportFragmentManager().beginTransaction().replace(R.id.uiCustomLayout, processingFragment).commitAllowingStateLoss();

        viewHolder.faceOverlayLayout.reset();
        viewHolder.faceOverlayLayout.setUseBackCameraAsFront(((LivenessConfiguration) cameraConfiguration).isUseBackCameraAsFront());
        viewHolder.animationSurface.setUseBackCameraAsFront(((LivenessConfiguration) cameraConfiguration).isUseBackCameraAsFront());
        // The root background takes the overlay colour so the area around the overlay matches it.
        viewHolder.rootLayout.setBackgroundColor(viewHolder.faceOverlayLayout.getOverlayColor());
    }

    /**
     * Detaches both network callbacks and empties the static ApiOperation registry, so the next
     * activity instance starts with no stale operations.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkClientFactory api = livenessApi;
        if (api != null) {
            api.livenessApiCallback = null;
            api.detectionResultCallback = null;
        }
        ApiOperation.operations.clear();
    }

    /**
     * An attempts count of zero or less means unlimited retries. defaultEncodeMode holds the
     * current attempt number and is raised in restartSession. For example, with a limit of 3,
     * attempt 2 can retry and attempt 3 cannot.
     */
    private boolean canRetry() {
        int attemptsCount = ((LivenessConfiguration) cameraConfiguration).getAttemptsCount();
        boolean canRetry = !(attemptsCount > 0 && defaultEncodeMode >= attemptsCount);
        FaceSDK.Instance().LOG.d("Do user has ability to retry: " + canRetry);
        return canRetry;
    }

    /**
     * Marks the state as rotated only when this instance was itself restored from rotation, or
     * when the pending session already holds a raw response. Only then are the errors and attempt
     * count saved for onCreate to replay.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FaceSDK.Instance().LOG.d("onSaveInstanceState = " + getVideoFileName());
        if (restoredFromRotation ||
                (faceDetector.pendingModel != null && faceDetector.pendingModel.rawResponse != null)) {
            outState.putBoolean("Rotated_Screen", true);
            outState.putIntArray("Last_Session_Error", lastSessionErrors);
            outState.putInt("Attempts_Count", defaultEncodeMode);
        }
    }

    /**
     * Sensors are registered here and unregistered in onPause, so orientation updates only arrive
     * while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
            }
            Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magnetometer != null) {
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * Always marks the camera closed and stops the sensors. Any further action needs an enabled
     * operation for the current transaction. In that case it aborts detection, stops the
     * animations, and builds an APPLICATION_INACTIVE failure in the background. It then shows the
     * retry screen or the final result, depending on the attempt limit. videoStatus is set to 3,
     * as the rotation and camera swap paths do before completing the encoder.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cameraOpened = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        ApiOperation cloudOp = ApiOperation.findByName(getVideoFileName());
        if (cloudOp == null || !cloudOp.enabled) {
            return;
        }
        FaceSDK.Instance().LOG.d("Called onPause activity");
        videoStatus = 3;
        FaceSDK.Instance().LOG.d("Abort face detector module, pause activity");
        faceDetector.requestAbort();
        ApiOperation api = ApiOperation.findByName(getVideoFileName());
        if (api != null) {
            api.enabled = false;
        }
        FaceSDK.Instance().LOG.d("Stop liveness by pause in background");
        viewHolder.faceOverlayLayout.stopPulse();
        viewHolder.faceOverlayLayout.clearSectors();
        viewHolder.animationSurface.stopAnimation();

        finishAsync(LivenessErrorCode.APPLICATION_INACTIVE, () -> {
            if (canRetry()) {
                FaceSDK.Instance().LOG.d("Show result by application inactive");
                int[] retryMessages = {R.string.livenessRetry_text_environment, R.string.livenessRetry_text_subject};
                showRetryResults(retryMessages);
            } else {
                notifyResults(lastResponse);
            }
        });
        completeVideoEncoder();
    }

    /**
     * Copies the first three values of whichever sensor fired, then recomputes the orientation
     * from both stored vectors on every event. Until both sensors have reported, one of the
     * vectors still holds its initial zeros.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, magnetometerValues, 0, magnetometerValues.length);
        }
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onLivenessStatus(LivenessProcessStatus status) {
        notifyClient(status, lastResponse);
    }

    /**
     * Builds a notification from the status and the possibly null response. It delivers the
     * notification on the caller's thread to the SDK's registered callback and does nothing when
     * no callback is set.
     */
    protected static void notifyClient(LivenessProcessStatus status, LivenessResponse response) {
        FaceSDK.Instance().LOG.d("NotifyClient " + status);
        LivenessNotification notification = new LivenessNotification.Builder().create(status, response).build();
        FaceSDK sdk = FaceSDK.Instance();
        sdk.LOG.d("Notify client with notification: status=" + notification.getStatus());
        LivenessNotificationCallback callback = sdk.livenessNotificationCallback;
        if (callback != null) {
            callback.onLivenessNotification(notification);
        }
    }

    /**
     * Ignores the call after finish was requested or when there is no response. A PASSED result
     * shows the verified UI, sends SUCCESS and completes after 1000 ms, unless SUCCESS_STEP is
     * configured to be skipped. A failed result, or a pass with that step skipped, completes and
     * finishes at once.
     */
    private void notifyResults(LivenessResponse response) {
        if (finishRequested) {
            FaceSDK.Instance().LOG.d("Notify with results to already finished activity");
            return;
        } else if (response == null) {
            FaceSDK.Instance().LOG.d("Notify with null response");
            return;
        }
        FaceSDK.Instance().LOG.d("Notify with results, liveness: " + response.getLiveness() + ", error: " + (response.getException() == null ? "no error" : response.getException().getErrorCode()));
        if (response.getLiveness() == LivenessStatus.PASSED && !Arrays.asList(((LivenessConfiguration) cameraConfiguration).getSkipStep()).contains(LivenessSkipStep.SUCCESS_STEP)) {
            processingFragment.showVerified();
            notifyClient(LivenessProcessStatus.SUCCESS, response);
            // new Handler() binds to the calling thread's looper; callers here run on the main
            // thread.
            new Handler().postDelayed(() -> finishWithResponse(response), 1000);
        } else {
            removeUiObservers();
            FaceSDK.Instance().notifyCompletion(response);
            finish();
        }
    }

    /**
     * Runs on a background thread through finishAsync. It builds a failure response from the
     * session token, the transaction id and the error code. lastFrame, if present, is attached
     * after conversion from NV21 and rotation by the camera orientation. For example, a 1280x960
     * frame rotated by 90 becomes a 960x1280 bitmap. onFinish is posted to the main handler after
     * lastResponse is set, so it reads the new response.
     */
    private void finishWithError(LivenessErrorCode errorCode, Runnable onFinish) {
        final LivenessResponseBuilder responseBuilder = new LivenessResponseBuilder();
        String sessionToken = getSessionToken();
        String transactionId = getVideoFileName();
        LivenessErrorException exception = new LivenessErrorException(errorCode);
        byte[] nv21image = lastFrame;
        Bitmap[] images;
        if (nv21image == null) {
            images = null;
        } else {
            int width = cameraFragment.getFrameWidth();
            int height = cameraFragment.getFrameHeight();
            int rotation = cameraFragment.getCameraOrientation();
            Bitmap rawBitmap = CameraUtil.nv21toBitmap(nv21image, width, height);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            rawBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), matrix, true);
            images = new Bitmap[]{rawBitmap};
        }
        lastResponse = responseBuilder.createFailure(sessionToken, transactionId, exception, images).build();
        mainHandler.post(onFinish);
    }

    /**
     * Uses a single-use executor. shutdown still runs the queued task and then lets the thread
     * end.
     */
    private void finishAsync(LivenessErrorCode errorCode, Runnable onFinish) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> finishWithError(errorCode, onFinish));
        executor.shutdown();
    }

    private void finishWithResponse(LivenessResponse response) {
        removeUiObservers();
        FaceSDK.Instance().notifyCompletion(response);
        finish();
    }

    /**
     * Reacts only to a change of sector. Sectors 0..7 highlight the overlay and set exposure from
     * exposureSequence; with the defaults, sector 5 gives exposure 1. Sector -1 resets exposure to
     * 0 and clears the highlight only when the UI is disabled. Other values just update
     * currentSector.
     */
    public void onFaceDirectionChanged(int sector) {
        if (currentSector != sector) {
            sectorChanged = true;
            currentSector = sector;
            if (currentSector >= 0 && currentSector <= 7) {
                if (isUiEnabled()) {
                    viewHolder.animationSurface.showHint();
                }
                viewHolder.faceOverlayLayout.highlightSector();
                setExposureCompensation(exposureSequence[currentSector]);
            }
            if (currentSector == -1){
                setExposureCompensation(0);
                if (!isUiEnabled())
                    viewHolder.faceOverlayLayout.clearHighlight();
            }
        }
    }

    /**
     * Resets the highlight and the animation sectors, stores the new target in turnHeadStep and
     * notifies SECTOR_CHANGED before the step vibration.
     */
    public void onTargetSectorChanged(int targetSector) {
        viewHolder.faceOverlayLayout.clearHighlight();
        viewHolder.animationSurface.resetSectors();
        FaceSDK.Instance().LOG.d("Target sector changed from " + turnHeadStep + " to " + targetSector);
        turnHeadStep = targetSector;
        viewHolder.faceOverlayLayout.setTargetSector(targetSector);
        sectorProgress = null;
        notifyClient(LivenessProcessStatus.SECTOR_CHANGED, lastResponse);
        vibrateOnStep();
    }

    /**
     * Keeps the stage frame as lastFrame for failure responses and moves the overlay to the Near
     * stage. Frame processing is paused, then detection resumes after 300 ms if the face direction
     * has changed since restart, or after 1000 ms otherwise.
     */
    public void onStageChanged(byte[] image, int targetSector) {
        vibrateOnStep();
        FaceSDK.Instance().LOG.d("Processing state changed");
        viewHolder.faceOverlayLayout.setFaceHoldStill(false);
        turnHeadStep = targetSector;
        viewHolder.faceOverlayLayout.setTargetSector(targetSector);
        FaceSDK.Instance().LOG.d("Moved to new stage");
        notifyClient(LivenessProcessStatus.NEXT_STAGE, lastResponse);
        lastFrame = image;
        viewHolder.faceOverlayLayout.setStage(ProcessingStage.eFL_ProcessingStage_Near);
        uiFragment.clearNotificationStatus();
        uiFragment.setCameraSwapButtonEnable(false);

        frameProcessingPaused = true;
        long delay = sectorChanged ? 300 : 1000;
        mainHandler.postDelayed(() -> {
            frameProcessingPaused = false;
            faceDetector.resumeDetection();
        }, delay);
    }

    /**
     * Shows the processing screen and notifies PROCESSING. The package is finished here unless
     * recording is SYNCHRONOUS_UPLOAD and the detection context is already finished or aborted. In
     * that case sendLivenessVideo adds the recorded video to the package instead.
     */
    @Override
    public void onCompleted() {
        super.onFaceDetectionCompleted();
        FaceSDK.Instance().LOG.d("face detection finished");
        uiFragment.clearNotificationStatus();
        notifyClient(LivenessProcessStatus.PROCESSING, lastResponse);
        processingFragment.showProcessing();
        LivenessSession pendingModel = faceDetector.pendingModel;
        if (((LivenessConfiguration) cameraConfiguration).getRecordingProcess() != RecordingProcess.SYNCHRONOUS_UPLOAD
            || (!faceDetector.detectionContext.finished && !faceDetector.detectionContext.aborted))
            faceDetector.finishPackage(pendingModel);
    }

    /**
     * Skips completion when no session was started. Otherwise it marks the operation as awaiting a
     * result, so onLivenessApiResult will act on it. It copies the session's transaction id and
     * tag into the credentials and starts the liveness call. The interceptor is read again here in
     * case the SDK reference changed since onCreate.
     */
    public void onFaceDetectionComplete(LivenessTransaction credentials, LivenessSession livenessSession) {
        if (livenessSession == null) {
            FaceSDK.Instance().LOG.d("Skip completion, liveness session is not started");
            return;
        }
        FaceSDK.Instance().LOG.d("face detection complete, public key: " + credentials.clientKey);
        ApiOperation api = ApiOperation.findByName(getVideoFileName());
        if (api != null) {
            api.awaitingResult = true;
        }
        NetworkClientFactory livenessApi = this.livenessApi;
        Reference<?> interceptorRef = FaceSDK.Instance().networkInterceptorRef;
        if (interceptorRef != null) {
            livenessApi.interceptor = (NetworkInterceptorListener) interceptorRef.get();
        }

        WeakReference<ResultCallback> callbackRef = new WeakReference<>((ResultCallback) result -> onLivenessApiResult(credentials, result));
        this.livenessApi.livenessApiCallback = callbackRef.get();
        credentials.transactionId = livenessSession.transactionId;
        credentials.tag = livenessSession.tag;
        this.livenessApi.performLiveness(getApplicationContext(), credentials);
    }

    /**
     * Stops the overlay animations and finishes the package under the same recording condition as
     * onCompleted.
     */
    public void onAbortOperation(LivenessSession livenessSession) {
        FaceSDK.Instance().LOG.d("Abort operation called");
        viewHolder.faceOverlayLayout.stopPulse();
        viewHolder.faceOverlayLayout.clearSectors();
        viewHolder.animationSurface.stopAnimation();
        if (((LivenessConfiguration) cameraConfiguration).getRecordingProcess() != RecordingProcess.SYNCHRONOUS_UPLOAD
                || (!faceDetector.detectionContext.finished && !faceDetector.detectionContext.aborted))
            faceDetector.finishPackage(livenessSession);
    }

    /**
     * Disables the operation for the result's transaction, then stops unless that operation exists
     * and still awaits a result. Cancel and the retry screen clear that flag, so their late
     * results are dropped. If the encoder already produced a video path for this transaction, the
     * video is sent now. Otherwise the transaction id is stored under its own key in
     * pendingVideos.
     */
    private void onLivenessApiResult(LivenessTransaction credentials, LivenessApiResult result) {
        FaceSDK.Instance().LOG.d("Liveness api callback called");
        ApiOperation api = ApiOperation.findByName(result.response.getTransactionId());
        if (api != null) {
            api.enabled = false;
        }
        api = ApiOperation.findByName(result.response.getTransactionId());
        if (api == null || !api.awaitingResult) {
            return;
        }

        String transactionId = result.response.getTransactionId();
        String videoPath = (String) pendingVideos.get(transactionId);
        if (videoPath != null) {
            sendLivenessVideo(videoEncoder, videoPath, transactionId, defaultEncodeMode);
        } else {
            pendingVideos.put(transactionId, transactionId);
        }

        FaceSDK.Instance().LOG.d("Ready to send video: " + result.response.getTransactionId());

        // No result is shown after finish was requested or when the credentials carry no portrait.
        if (finishRequested) {
            FaceSDK.Instance().LOG.d("Activity has already finished");
            return;
        } else if (credentials.portraitBase64 == null) {
            FaceSDK.Instance().LOG.d("Base64 image is null");
            return;
        }

        lastResponse = result.response;

        if (orientationUnlocked) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // API_CALL_FAILED and NO_LICENSE errors skip the retry screen and go straight to
        // notifyResults. Because the liveness is not PASSED there, the activity completes at once
        // with that error.
        boolean passed = result.response.getLiveness() == LivenessStatus.PASSED;
        if (!passed && result.response.getException() != null) {
            if (result.response.getException().getErrorCode() == LivenessErrorCode.API_CALL_FAILED) {
                passed = true;
            } else if (result.response.getException().getErrorCode() == LivenessErrorCode.NO_LICENSE) {
                passed = true;
            }
        }

        if (passed) {
            notifyResults(lastResponse);
            return;
        }

        // A retry is offered only within the attempt limit. The messages come from the backend
        // error code and are kept in lastSessionErrors for rotation.
        if (canRetry()) {
            int[] retryMessages = getRetryMessage(result.response);
            lastSessionErrors = retryMessages;
            showRetryResults(retryMessages);
        } else {
            notifyResults(lastResponse);
        }
    }

    /**
     * A failed frame reports PROCESSING_FRAME_FAILED with no session data. Since it is not PASSED,
     * notifyResults finishes at once.
     */
    @Override
    public void onFailed() {
        notifyResults(new LivenessResponseBuilder().setException(new LivenessErrorException(LivenessErrorCode.PROCESSING_FRAME_FAILED)).build());
    }

    /**
     * Maps the backend error code to retry hints: environment, subject or both. For example,
     * SUNGLASSES_DETECTED gives the subject hint and TRACK_BREAK the environment hint. It returns
     * null when there is no exception, no underlying backend exception, or a code not listed.
     */
    private static int[] getRetryMessage(LivenessResponse response) {
        if (response.getException() != null) {
            LivenessBackendException exception = response.getException().getUnderlyingException();
            if (exception != null) {
                LivenessBackendErrorCode errorCode = exception.getErrorCode();
                if (errorCode == LivenessBackendErrorCode.UNDEFINED) {
                    return new int[]{R.string.livenessRetry_text_environment, R.string.livenessRetry_text_subject};
                }
                switch (errorCode) {
                    case TRACK_BREAK:
                    case LOW_QUALITY:
                        return new int[]{R.string.livenessRetry_text_environment};
                    case HIGH_ASYMMETRY:
                    case CLOSED_EYES_DETECTED:
                    case FOREHEAD_GLASSES_DETECTED:
                    case SUNGLASSES_DETECTED:
                    case SMALL_AGE:
                    case MOUTH_OPENED:
                    case OCCLUSION_DETECTED:
                    case FACE_OVER_EMOTIONAL:
                    case MEDICINE_MASK_DETECTED:
                    case ART_MASK_DETECTED:
                    case HEADDRESS_DETECTED:
                        return new int[]{R.string.livenessRetry_text_subject};
                    case WRONG_OF:
                    case WRONG_VIEW:
                    case NOT_MATCHED:
                    case WRONG_GEO:
                    case ELECTRONIC_DEVICE_DETECTED:
                    case IMAGES_COUNT_LIMIT_EXCEEDED:
                        return new int[]{R.string.livenessRetry_text_environment, R.string.livenessRetry_text_subject};
                }
            }
        }
        return null;
    }

    /**
     * Shows the onboarding screen and styles it from the live UI configuration. The observer is
     * tied to the activity lifecycle and reapplies colours, fonts and images whenever the
     * configuration changes. The exit and start handlers remove it. When ONBOARDING_STEP is
     * skipped, performClick runs the start handler at once, so no tap is needed.
     */
    private void setupOnboardingScreen() {
        boolean forceStart = Arrays.asList(((LivenessConfiguration) cameraConfiguration).getSkipStep()).contains(LivenessSkipStep.ONBOARDING_STEP);
        SharedPreferences preferences = getSharedPreferences("FaceSDK", MODE_PRIVATE);
        // Records in the private "FaceSDK" preferences that the start button state is set, writing
        // only when the flag is not yet true.
        if (!preferences.getBoolean("go_button_state", false)) {
            preferences.edit().putBoolean("go_button_state", true).apply();
        }
        Observer<UiConfiguration> configObserver = configuration -> {
            viewHolder.startLayout.root.setBackgroundColor(configuration.getColor(CustomizationColor.ONBOARDING_SCREEN_BACKGROUND, getResources()));
            configuration.setImageDrawable(viewHolder.startLayout.exitBtn, getResources(), CustomizationImage.ONBOARDING_SCREEN_CLOSE_BUTTON);
            configuration.setButtonBackground(viewHolder.startLayout.startBtn, getResources(), CustomizationColor.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND);
            viewHolder.startLayout.startBtn.setTextColor(configuration.getColor(CustomizationColor.ONBOARDING_SCREEN_START_BUTTON_TITLE, getResources()));
            configuration.setButtonTextFont(CustomizationFont.ONBOARDING_SCREEN_START_BUTTON, this, viewHolder.startLayout.startBtn);
            configuration.setTextFont(CustomizationFont.ONBOARDING_SCREEN_TITLE_LABEL, this, viewHolder.startLayout.headerTextView);
            configuration.setTextFont(CustomizationFont.ONBOARDING_SCREEN_SUBTITLE_LABEL, this, viewHolder.startLayout.getReadyTextView);
            configuration.setTextFont(CustomizationFont.ONBOARDING_SCREEN_MESSAGE_LABELS, this, viewHolder.startLayout.illuminationTextView);
            configuration.setTextFont(CustomizationFont.ONBOARDING_SCREEN_MESSAGE_LABELS, this, viewHolder.startLayout.accessoriesTextView);
            configuration.setTextFont(CustomizationFont.ONBOARDING_SCREEN_MESSAGE_LABELS, this, viewHolder.startLayout.cameraLevelTextView);
            viewHolder.startLayout.headerTextView.setTextColor(configuration.getColor(CustomizationColor.ONBOARDING_SCREEN_TITLE_LABEL_TEXT, getResources()));
            viewHolder.startLayout.getReadyTextView.setTextColor(configuration.getColor(CustomizationColor.ONBOARDING_SCREEN_SUBTITLE_LABEL_TEXT, getResources()));
            viewHolder.startLayout.illuminationTextView.setTextColor(configuration.getColor(CustomizationColor.ONBOARDING_SCREEN_MESSAGE_LABELS_TEXT, getResources()));
            viewHolder.startLayout.accessoriesTextView.setTextColor(configuration.getColor(CustomizationColor.ONBOARDING_SCREEN_MESSAGE_LABELS_TEXT, getResources()));
            viewHolder.startLayout.cameraLevelTextView.setTextColor(configuration.getColor(CustomizationColor.ONBOARDING_SCREEN_MESSAGE_LABELS_TEXT, getResources()));
            configuration.setImageDrawable(viewHolder.startLayout.illuminationImageView, getResources(), CustomizationImage.ONBOARDING_SCREEN_ILLUMINATION);
            configuration.setImageDrawable(viewHolder.startLayout.accessoriesImageView, getResources(), CustomizationImage.ONBOARDING_SCREEN_ACCESSORIES);
            configuration.setImageDrawable(viewHolder.startLayout.cameraLevelImageView, getResources(), CustomizationImage.ONBOARDING_SCREEN_CAMERA_LEVEL);
        };
        FaceSDK.Instance().getCustomization().getUiConfigurationLive().observe(this, configObserver);
        viewHolder.startLayout.root.setVisibility(View.VISIBLE);
        // An empty click listener makes the onboarding root clickable, so taps on it do not fall
        // through to the views beneath.
        viewHolder.startLayout.root.setOnClickListener(v -> {
        });
        viewHolder.startLayout.exitBtn.setOnClickListener(v -> {
            FaceSDK.Instance().getCustomization().getUiConfigurationLive().removeObserver(configObserver);
            onCloseClicked();
        });
        viewHolder.startLayout.startBtn.setOnClickListener(v -> {
            onStartClicked(configObserver, v);
        });
        if (forceStart) {
            viewHolder.startLayout.startBtn.performClick();
        }
    }

    /**
     * Any camera error other than CAMERA_NOT_AVAILABLE is reported as CAMERA_NO_PERMISSION. The
     * activity completes at once, with no retry.
     */
    @Override
    protected void onCameraError(CameraErrorCode errorCode) {
        LivenessErrorCode result = LivenessErrorCode.CAMERA_NO_PERMISSION;
        if (errorCode == CameraErrorCode.CAMERA_NOT_AVAILABLE) {
            result = LivenessErrorCode.CAMERA_NOT_AVAILABLE;
        }
        lastResponse = new LivenessResponseBuilder().setException(new LivenessErrorException(result)).build();
        removeUiObservers();
        FaceSDK.Instance().notifyCompletion(lastResponse);
        finish();
    }

    /**
     * Sends START, hides onboarding, detaches the styling observer and requests a new session.
     */
    private void onStartClicked(Observer<UiConfiguration> observer, View clicked) {
        notifyClient(LivenessProcessStatus.START, lastResponse);
        viewHolder.startLayout.root.setVisibility(View.INVISIBLE);
        FaceSDK.Instance().getCustomization().getUiConfigurationLive().removeObserver(observer);

        startSession2();
    }

    /**
     * Handles a timeout from detection. If the operation is enabled, it stops the animations and
     * builds a PROCESSING_TIMEOUT failure in the background. It then shows the retry screen or the
     * final result, depending on the attempt limit. Whether or not it was enabled,
     * onAbortOperation then runs with the pending session.
     */
    @Override
    public void onInterrupted() {
        FaceSDK.Instance().LOG.d("timeout from Core");
        videoStatus = 2;
        super.onFaceDetectionStopped();
        ApiOperation api = ApiOperation.findByName(getVideoFileName());
        if (api == null ? false : api.enabled) {
            FaceSDK.Instance().LOG.d("Stop liveness");
            viewHolder.faceOverlayLayout.stopPulse();
            viewHolder.faceOverlayLayout.clearSectors();
            viewHolder.animationSurface.stopAnimation();

            finishAsync(LivenessErrorCode.PROCESSING_TIMEOUT, () -> {
                if (canRetry()) {
                    FaceSDK.Instance().LOG.d("Show result by timeout");
                    int[] retryMessages = {R.string.livenessRetry_text_environment, R.string.livenessRetry_text_subject};
                    showRetryResults(retryMessages);
                } else {
                    notifyResults(lastResponse);
                }
            });
        }
        onAbortOperation(faceDetector.pendingModel);
    }

    /**
     * Disables the operation and clears awaitingResult so any later API result is ignored. An
     * existing response is delivered directly. Otherwise a CANCELLED failure is built in the
     * background and then delivered. Detection is aborted last.
     */
    private void cancelProcess() {
        FaceSDK.Instance().LOG.d("Cancel process");
        ApiOperation api = ApiOperation.findByName(getVideoFileName());
        if (api != null) {
            api.enabled = false;
        }
        api = ApiOperation.findByName(getVideoFileName());
        if (api != null) {
            api.awaitingResult = false;
        }
        if (lastResponse != null) {
            notifyResults(lastResponse);
        } else {
            finishAsync(LivenessErrorCode.CANCELLED, () -> notifyResults(lastResponse));
        }
        faceDetector.requestAbort();
    }

    /**
     * Same flag handling as cancelProcess, but completion goes straight to the SDK. This skips
     * notifyResults, its finish check and the success screen. super.onBackPressed has already run
     * when this is called.
     */
    private void cancelOnBackPressed() {
        FaceSDK.Instance().LOG.d("Cancel process by back button");
        ApiOperation api = ApiOperation.findByName(getVideoFileName());
        if (api != null) {
            api.enabled = false;
        }
        api = ApiOperation.findByName(getVideoFileName());
        if (api != null) {
            api.awaitingResult = false;
        }
        if (lastResponse != null) {
            FaceSDK.Instance().notifyCompletion(lastResponse);
        } else {
            finishAsync(LivenessErrorCode.CANCELLED, () -> FaceSDK.Instance().notifyCompletion(lastResponse));
        }
    }

    @Override
    public void onCloseClicked() {
        FaceSDK.Instance().LOG.d("Click on close button in liveness activity");
        cancelProcess();
        super.onCloseClicked();
    }

    public void onCancelButtonClicked() {
        FaceSDK.Instance().LOG.d("Click on cancel button in liveness activity");
        cancelProcess();
        super.onCloseClicked();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelOnBackPressed();
        removeUiObservers();
    }

    /**
     * Starts a new attempt from the retry screen. It clears the per-attempt flags, raises the
     * attempt counter that canRetry checks, resets the overlay and status text, and requests a new
     * session. Camera and UI layers are shown again and the processing layout is hidden. For
     * example, with a limit of 2, a first failure allows retry, the restart sets the counter to 2,
     * and the next failure reports the final result.
     */
    public void restartSession() {
        sectorChanged = false;
        lastSessionErrors = null;
        restoredFromRotation = false;
        defaultEncodeMode++;
        notifyClient(LivenessProcessStatus.RETRY, lastResponse);
        FaceSDK.Instance().LOG.d("Restart liveness session");
        videoStatus = 0;
        uiFragment.setCameraSwapButtonEnable(true);
        viewHolder.faceOverlayLayout.reset();
        uiFragment.clearNotificationStatus();
        uiFragment.setNotificationStatusText(FaceSDK.Instance().getRegString(this, localizationCallback, R.string.faceLivenessCameraLayoutPreparingService));
        startSession2();

        viewHolder.cameraFrameLayout.setVisibility(View.VISIBLE);
        viewHolder.uiFrameLayout.setVisibility(View.VISIBLE);
        viewHolder.uiCustomLayout.setVisibility(View.INVISIBLE);

        if (viewHolder != null) {
            viewHolder.faceOverlayLayout.invalidate();
        }
    }

    /**
     * Completes a session start deferred by onSessionReceived. A failed start reports
     * SESSION_START_FAILED and finishes; success configures exposure. The pending flag is cleared
     * either way.
     */
    @Override
    public void onCameraOpened(boolean opened) {
        super.onCameraOpened(opened);
        cameraOpened = true;
        if (pendingSessionStart && faceDetector.pendingModel != null) {
            resetDefaults();
            if (!super.startSession()) {
                LivenessResponse response = new LivenessResponseBuilder()
                        .setException(new LivenessErrorException(LivenessErrorCode.SESSION_START_FAILED))
                        .build();
                removeUiObservers();
                FaceSDK.Instance().notifyCompletion(response);
                finish();
            } else {
                configureExposure();
            }
            pendingSessionStart = false;
        }
    }

    /**
     * Stops the current run, completes the encoder and drops the session. A fresh session is
     * requested after 300 ms in resetAfterCameraSwap.
     */
    @Override
    public void onCameraSwapClicked() {
        super.onCameraSwapClicked();
        viewHolder.faceOverlayLayout.reset();
        uiFragment.clearNotificationStatus();
        uiFragment.setNotificationStatusText(FaceSDK.Instance().getRegString(this, localizationCallback, R.string.faceLivenessCameraLayoutPreparingService));
        faceDetector.requestAbort();
        videoStatus = 3;
        completeVideoEncoder();
        faceDetector.pendingModel = null;
        mainHandler.postDelayed(this::resetAfterCameraSwap, 300);
    }

    /**
     * Requests a new session after a camera swap and brings back the camera and UI layers over the
     * processing layout.
     */
    private void resetAfterCameraSwap() {
        videoStatus = 0;
        startSession2();
        viewHolder.cameraFrameLayout.setVisibility(View.VISIBLE);
        viewHolder.uiFrameLayout.setVisibility(View.VISIBLE);
        viewHolder.uiCustomLayout.setVisibility(View.INVISIBLE);
        if (viewHolder != null) {
            viewHolder.faceOverlayLayout.invalidate();
        }
    }

    /**
     * Clears the pending session first, so getVideoFileName returns null and getSessionToken uses
     * only the configured tag until onSessionReceived stores the new session. The request carries
     * the current display brightness and battery percentage.
     */
    private void startSession2() {
        notifyClient(LivenessProcessStatus.PREPARING, lastResponse);
        faceDetector.pendingModel = null;
        LivenessRequest request = new LivenessRequest(getSessionToken(),
                DeviceMetadataUtil.getDisplayBrightness(getApplicationContext()),
                DeviceMetadataUtil.getBatteryPercentage(getApplicationContext()), (LivenessConfiguration) cameraConfiguration);
        livenessApi.startLivenessSession(getApplicationContext(), request);
    }

    /**
     * Recording is on unless the configuration says NOT_UPLOAD. The detector returns to the Normal
     * stage with target sector 0. lastResponse and lastFrame are cleared so a new attempt does not
     * report data from the previous one.
     */
    private void resetDefaults() {
        FaceSDK.Instance().LOG.d("Set up default values");
        isStartRecording = ((LivenessConfiguration) cameraConfiguration).getRecordingProcess() != RecordingProcess.NOT_UPLOAD;
        FaceSDK.Instance().LOG.d("Reset face detection module");
        FaceSDK.Instance().LOG.d("Public reset face detector module");
        faceDetector.detectionContext.finished = false;
        faceDetector.resumeDetection();
        faceDetector.processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
        faceDetector.targetSector = 0;
        lastResponse = null;
        lastFrame = null;
    }

    /**
     * An error session is reported through notifyResults, which finishes at once because it is not
     * PASSED. Otherwise it registers an operation for the transaction id, stores the session and
     * starts the session-scoped logger. Detection starts now if the camera is open, or later in
     * onCameraOpened.
     */
    private void onSessionReceived(LivenessSession livenessSession) {
        if (livenessSession.error != null) {
            LivenessResponse response = new LivenessResponseBuilder().setException(livenessSession.error).build();
            notifyResults(response);
            return;
        }
        final String transactionId = livenessSession.transactionId;
        ApiOperation apiOp = new ApiOperation(transactionId);
        ApiOperation.operations.add(apiOp);
        faceDetector.pendingModel = livenessSession;
        FaceSDK.Instance().initLogger(livenessSession.transactionId);
        if (!cameraOpened) {
            // Session start continues in onCameraOpened
            pendingSessionStart = true;
        } else {
            resetDefaults();
            boolean success = super.startSession();
            if (!success) {
                LivenessResponse response = new LivenessResponseBuilder()
                        .setException(new LivenessErrorException(LivenessErrorCode.SESSION_START_FAILED))
                        .build();
                removeUiObservers();
                FaceSDK.Instance().notifyCompletion(response);
                finish();
                return;
            }
            configureExposure();
        }
    }

    /**
     * Replaces the default sequence when the camera reports an exposure range, giving 8 entries:
     * indices 0..3 negative and 4..7 positive. exposureValue is about 0.4 EV in steps, at least 1.
     * The maximum is about 1.2 EV, capped by the smaller of the device max and |min|. For example,
     * step 1/6 with range ±12 gives 2 and 7 (diff 5), and the loop below gives
     * [-5,-4,-3,-2,2,3,4,5]. Step 0.5 with range ±4 gives 1 and 2 (diff 1), so
     * [-2,-2,-1,-1,1,1,2,2].
     */
    private void configureExposure() {
        frameProcessingPaused = false;
        if (cameraFragment != null) {
            float exposureStep = cameraFragment.getExposureStep();
            int maxExposure = cameraFragment.getMaxExposure();
            int minExposure = cameraFragment.getMinExposure();
            // When step, max and min are all zero, the camera reports no exposure range and the
            // defaults remain.
            if (exposureStep != 0 || maxExposure != 0 || minExposure != 0) {
                int[] exposureSeq = new int[8];
                int exposureValue = Math.max(1, (int) (0.4f / exposureStep));
                int maxExposureValue = Math.min((int) (1.2f / exposureStep), Math.min(maxExposure, Math.abs(minExposure)));
                int diff = maxExposureValue - exposureValue;
                if (diff == 1) {
                    exposureSeq = new int[8];
                    exposureSeq[0] = -maxExposureValue;
                    exposureSeq[1] = exposureSeq[0];
                    exposureSeq[2] = -exposureValue;
                    exposureSeq[3] = exposureSeq[2];
                    exposureSeq[4] = exposureValue;
                    exposureSeq[5] = exposureValue;
                    exposureSeq[6] = maxExposureValue;
                    exposureSeq[7] = maxExposureValue;
                } else if (diff == 2) {
                    exposureSeq = new int[8];
                    exposureSeq[0] = -maxExposureValue;
                    exposureSeq[1] = exposureSeq[0];
                    exposureSeq[2] = -exposureValue - 1;
                    exposureSeq[3] = -exposureValue;
                    exposureSeq[4] = exposureValue;
                    exposureSeq[5] = exposureValue + 1;
                    exposureSeq[6] = maxExposureValue;
                    exposureSeq[7] = maxExposureValue;
                } else {
                    // Fills pairs outward from the middle, counting up from exposureValue and
                    // restarting at exposureValue once the count passes the maximum. For example,
                    // when both are 2, every pair is ±2.
                    int steps = exposureValue;
                    for (int i = 3; i >= 0; i--) {
                        if (steps > maxExposureValue) {
                            steps = exposureValue;
                        }

                        exposureSeq[i] = -steps;
                        exposureSeq[7 - i] = steps;
                        steps += 1;
                    }
                }
                exposureSequence = exposureSeq;
            }
        }
        // Enabling the operation here makes the pause, rotation and timeout paths treat this run
        // as active.
        ApiOperation apiOp = ApiOperation.findByName(getVideoFileName());
        if (apiOp != null) {
            apiOp.enabled = true;
        }
        uiFragment.setNotificationStatusText(FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_fit2));
    }

    /**
     * Does nothing once finish was requested. Otherwise it notifies FAILED and clears
     * awaitingResult. The processing fragment then shows the hints while the camera and UI layers
     * are hidden. The hints may be null when getRetryMessage found no mapping.
     */
    private void showRetryResults(int[] retryHint) {
        if (finishRequested) {
            FaceSDK.Instance().LOG.d("Skip show liveness results when activity has finished");
            return;
        }
        notifyClient(LivenessProcessStatus.FAILED, lastResponse);
        ApiOperation api = ApiOperation.findByName(getVideoFileName());
        if (api != null) {
            api.awaitingResult = false;
        }

        processingFragment.showResults(retryHint);
        viewHolder.cameraFrameLayout.setVisibility(View.INVISIBLE);
        viewHolder.uiFrameLayout.setVisibility(View.INVISIBLE);
        viewHolder.uiCustomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * On camera UI recreation, detection is aborted when recording, or the session state is reset
     * otherwise. Then stopOnRotation acts only if the current operation is enabled.
     */
    @Override
    protected void recreateCameraUi() {
        if (isStartRecording) {
            FaceSDK.Instance().LOG.d("Abort face detector module");
            faceDetector.requestAbort();
        } else {
            resetSessionState();
        }
        videoStatus = 3;
        stopOnRotation(false, null);
        completeVideoEncoder();
    }

    /**
     * With restored set, as called from onCreate, the enabled-operation check is skipped. Null or
     * empty messages become both hints. An APPLICATION_INACTIVE failure is built in the
     * background, followed by the retry screen or the final result.
     */
    private void stopOnRotation(boolean restored, int[] messages) {
        ApiOperation api = ApiOperation.findByName(getVideoFileName());
        if (!restored && (api == null || !api.enabled)) {
            return;
        }
        FaceSDK.Instance().LOG.d("Stop liveness due to rotation");
        viewHolder.faceOverlayLayout.stopPulse();
        viewHolder.faceOverlayLayout.clearSectors();
        viewHolder.animationSurface.stopAnimation();
        if (messages == null || messages.length == 0) {
            messages = new int[]{R.string.livenessRetry_text_environment, R.string.livenessRetry_text_subject};
        }
        final int[] retryMessages = messages;

        finishAsync(LivenessErrorCode.APPLICATION_INACTIVE, () -> {
            if (canRetry()) {
                FaceSDK.Instance().LOG.d("Show result by application inactive");
                showRetryResults(retryMessages);
            } else {
                notifyResults(lastResponse);
            }
        });
    }

    // Not supported on this class; it starts sessions through super.startSession()
    @Override
    protected boolean startSession() {
        throw null;
    }

    /**
     * The activity itself is the capture listener receiving detection callbacks such as
     * onCompleted, onFailed and onInterrupted.
     */
    @Override
    protected CaptureListener createFrameListener() {
        return this;
    }

    /**
     * PASSIVE liveness selects scenario 3; every other type selects 1.
     */
    @Override
    protected int getScenario() {
        if (((LivenessConfiguration) cameraConfiguration).getType() == LivenessType.PASSIVE) {
            return 3;
        }
        return 1;
    }

    @Override
    protected boolean isFrontFlashDisabled() {
        return true;
    }

    /**
     * Reports the flash as on whenever the back camera stands in for the front one; otherwise the
     * base class decides.
     */
    @Override
    public boolean isFlashLightOn() {
        if (((LivenessConfiguration) cameraConfiguration).isUseBackCameraAsFront()) {
            return true;
        } else {
            return super.isFlashLightOn();
        }
    }

    /**
     * Video is recorded only for SYNCHRONOUS_UPLOAD, the mode where sendLivenessVideo may add it
     * to the detection package.
     */
    @Override
    protected boolean isVideoRecordingEnabled() {
        return ((LivenessConfiguration) cameraConfiguration).getRecordingProcess() == RecordingProcess.SYNCHRONOUS_UPLOAD;
    }

    /**
     * The configured tag takes precedence and the session's tag is the fallback. It is null only
     * when there is neither a configured tag nor a session.
     */
    @Override
    protected String getSessionToken() {
        String sessionToken = ((LivenessConfiguration) cameraConfiguration).getTag();
        LivenessSession livenessSession = faceDetector.pendingModel;

        if (sessionToken == null && livenessSession == null) {
            return null;
        } else if (sessionToken == null) {
            sessionToken = livenessSession.tag;
        }
        return sessionToken;
    }

    /**
     * The session's transaction id keys every ApiOperation lookup here. It is null before a
     * session arrives and after startSession2 or a camera swap clears it.
     */
    @Override
    protected String getVideoFileName() {
        LivenessSession livenessSession = faceDetector.pendingModel;
        return livenessSession != null ? livenessSession.transactionId : null;
    }

    @Override
    protected boolean shouldSendMetadata() {
        return ((LivenessConfiguration) cameraConfiguration).isLocationTrackingEnabled();
    }

    /**
     * Does nothing if the file is missing. In SYNCHRONOUS_UPLOAD mode after detection finished or
     * aborted, the file is read on a background thread and added to the detector package.
     * Otherwise the base upload is used.
     */
    @Override
    protected void sendLivenessVideo(VideoEncoder encoder, String videoPath, String metadata, int attempt) {
        File video = new File(videoPath);
        if (!video.exists()) {
            return;
        }
        if (((LivenessConfiguration) cameraConfiguration).getRecordingProcess() == RecordingProcess.SYNCHRONOUS_UPLOAD
                && (faceDetector.detectionContext.finished || faceDetector.detectionContext.aborted)) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                byte[] data = FileUtil.readFile(video);
                faceDetector.addPackageData(data);
            });
            executor.shutdown();
            return;
        }
        super.sendLivenessVideo(encoder, videoPath, metadata, attempt);
    }

    /**
     * The abort flag passed to the base is true exactly when the encoder is not the current
     * videoEncoder, for example one left over from a camera swap. The caller's abort value is not
     * used.
     */
    @Override
    protected void onVideoEncoded(VideoEncoder encoder, String videoPath, int attempt, String metadata, boolean abort) {
        super.onVideoEncoded(encoder, videoPath, attempt, metadata, encoder != videoEncoder);
    }

    /**
     * Also detaches the processing fragment's observer, if the fragment exists.
     */
    @Override
    protected void removeUiObservers() {
        super.removeUiObservers();
        if (processingFragment != null) {
            processingFragment.removeObserver();
        }
    }

    /**
     * This and the following tuning getters return null, so this activity sets no value for any of
     * them.
     */
    @Override
    protected Float getNormalTimeout() {
        return null;
    }

    @Override
    protected Float getHoldStillTimeout() {
        return null;
    }

    @Override
    protected Float getMinHoldStillFraction() {
        return null;
    }

    @Override
    protected Integer getMessageQueueSize() {
        return null;
    }

    @Override
    protected Integer getMinBrightness() {
        return null;
    }

    /**
     * Converts the stored radians to degrees, with the sign of pitch flipped. For example, a pitch
     * of -0.5236 rad is reported as 30.0. A failure while building the JSON is logged and yields
     * null.
     */
    @Override
    protected String getDeviceOrientationJson() {
        if (orientationAngles == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("yaw", Math.toDegrees(orientationAngles[0]));
            json.put("pitch", -Math.toDegrees(orientationAngles[1]));
            json.put("roll", Math.toDegrees(orientationAngles[2]));
            return json.toString();
        } catch (Exception e) {
            FaceSDK.Instance().LOG.e(e);
        }
        return null;
    }

    /**
     * The UI counts as disabled when the session asks to always show messages.
     * onFaceDirectionChanged then skips hints and clears the highlight when the face leaves all
     * sectors.
     */
    @Override
    protected boolean isUiEnabled() {
        if (faceDetector != null && faceDetector.pendingModel != null && faceDetector.pendingModel.alwaysShowMessage) {
            return false;
        }
        return true;
    }
}

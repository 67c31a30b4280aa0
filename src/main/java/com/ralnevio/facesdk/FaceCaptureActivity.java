/*
 * Runs a camera face capture session and finishes by returning a FaceCaptureResponse that holds
 * either a live image or an error code. The base class drives the camera and the detection. This
 * subclass supplies settings read from FaceCaptureConfiguration (hold-still duration, timeout,
 * occlusion, animation) and fixed values for the rest. Close, back, camera error, failure and
 * interruption all end in finishWithResponse. A captured image goes through processImageAsync,
 * which decodes it on a worker thread and posts the result back through mainHandler.
 */
package com.ralnevio.facesdk;

import android.content.Intent;
import android.os.Bundle;

import com.ralnevio.facesdk.api.Base64Bitmaps;
import com.ralnevio.facesdk.api.CaptureListener;
import com.ralnevio.facesdk.api.DetectionOptions;
import com.ralnevio.facesdk.api.ProcessingFragment;
import com.ralnevio.facesdk.api.ResultListener;
import com.ralnevio.facesdk.configuration.FaceCaptureConfiguration;
import com.ralnevio.facesdk.enums.CameraErrorCode;
import com.ralnevio.facesdk.enums.FaceCaptureErrorCode;
import com.ralnevio.facesdk.enums.ImageType;
import com.ralnevio.facesdk.enums.LivenessProcessStatus;
import com.ralnevio.facesdk.exception.FaceCaptureException;
import com.ralnevio.facesdk.model.Image;
import com.ralnevio.facesdk.model.results.FaceCaptureResponse;
import com.ralnevio.facesdk.model.results.FaceCaptureResponseBuilder;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FaceCaptureActivity extends BaseFaceCaptureActivity implements ResultListener {
    /**
     * Set only in onCameraError. When it is non-null, back and close return this stored error
     * instead of a CANCEL response.
     */
    private FaceCaptureResponse lastResponse;

    @Override
    public final void onFaceDetectionStopped() {
        super.onFaceDetectionStopped();
        // The pending model is cleared only after the base class has handled the stop.
        faceDetector.pendingModel = null;
    }

    @Override
    public final void onInterrupted() {
        finishWithResponse(new FaceCaptureResponseBuilder()
                .setException(new FaceCaptureException(FaceCaptureErrorCode.TIMEOUT))
                .build());
    }

    @Override
    protected final String getSessionToken() {
        // Each call returns a new random UUID, so no two sessions share a token.
        return UUID.randomUUID().toString();
    }

    @Override
    protected final String getDeviceOrientationJson() {
        return null;
    }

    @Override
    protected final Float getHoldStillTimeout() {
        // Every cast of cameraConfiguration assumes a FaceCaptureConfiguration and throws
        // ClassCastException for any other type.
        Float holdStillDuration = ((FaceCaptureConfiguration) cameraConfiguration).getHoldStillDuration();
        if (holdStillDuration != null) {
            return holdStillDuration;
        }
        // With no configured duration, the value falls back to 1.5.
        return 1.5f;
    }

    @Override
    protected final String getVideoFileName() {
        return null;
    }

    @Override
    protected final Integer getMessageQueueSize() {
        return 1;
    }

    @Override
    protected final Integer getMinBrightness() {
        return -100000;
    }

    @Override
    protected final Float getMinHoldStillFraction() {
        return 2f;
    }

    @Override
    protected final DetectionOptions createSessionParams() {
        DetectionOptions params = super.createSessionParams();
        // The occlusion setting becomes params.enabled.
        params.enabled = ((FaceCaptureConfiguration) cameraConfiguration).isDetectOcclusion();
        // Verbose is the inverse of the animation flag: with animation shown, verbose is false.
        params.verbose = !((FaceCaptureConfiguration) cameraConfiguration).isShowFaceAnimation();
        return params;
    }

    @Override
    protected final Float getNormalTimeout() {
        return ((FaceCaptureConfiguration) cameraConfiguration).getTimeout();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The base handling runs first. Then the activity finishes with the stored camera error,
        // or with CANCEL if there is none.
        if (lastResponse != null) {
            finishWithResponse(lastResponse);
        } else {
            finishWithResponse(new FaceCaptureResponseBuilder()
                    .setException(new FaceCaptureException(FaceCaptureErrorCode.CANCEL))
                    .build());
        }
    }

    @Override
    public final void onCameraOpened(boolean isFrontCamera) {
        super.onCameraOpened(isFrontCamera);
        // When startSession returns false, the activity finishes with SESSION_START_FAILED. Frame
        // processing is unpaused only after a successful start.
        if (!startSession()) {
            finishWithResponse(new FaceCaptureResponseBuilder()
                    .setException(new FaceCaptureException(FaceCaptureErrorCode.SESSION_START_FAILED))
                    .build());
        } else {
            this.frameProcessingPaused = false;
        }
    }

    @Override
    public final void onCloseClicked() {
        super.onCloseClicked();
        if (lastResponse != null) {
            finishWithResponse(lastResponse);
        } else {
            finishWithResponse(new FaceCaptureResponseBuilder()
                    .setException(new FaceCaptureException(FaceCaptureErrorCode.CANCEL))
                    .build());
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to recording. With no intent, the value from the base class
            // stays.
            this.isStartRecording = intent.getBooleanExtra("DoRecordLiveness", true);
        }
        ProcessingFragment fragment = new ProcessingFragment();
        // commitAllowingStateLoss lets the fragment transaction proceed even after the activity
        // state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.uiCustomLayout, fragment).commitAllowingStateLoss();
    }

    @Override
    protected final void onLivenessStatus(LivenessProcessStatus status) {
    }

    @Override
    protected final boolean isUiEnabled() {
        // A null configuration counts as UI enabled, and the short-circuit keeps the cast from
        // running on null.
        return cameraConfiguration == null || ((FaceCaptureConfiguration) cameraConfiguration).isShowFaceAnimation();
    }

    @Override
    public final void onCompleted() {
        onFaceDetectionCompleted();
    }

    @Override
    protected final CaptureListener createFrameListener() {
        // The activity itself receives the frame callbacks, through its ResultListener methods.
        return this;
    }

    private void sendFaceImage(String image) {
        // Decoding runs on the executor thread. finishWithResponse is posted to mainHandler, so
        // the response is delivered on that handler's thread.
        Image imageResult = new Image(ImageType.LIVE, Base64Bitmaps.decode(image));
        mainHandler.post(() -> {
            FaceSDK.Instance().LOG.d("Notify client with face results");
            finishWithResponse(new FaceCaptureResponseBuilder().setImage(imageResult).build());
        });
    }

    // Decodes the captured image off the main thread, then reports it on the main thread.
    public final void processImageAsync(String image) {
        // Marks the detection context as busy before the worker thread starts.
        faceDetector.detectionContext.isImageProcessing = true;
        // A new single-thread executor is created per image. Calling shutdown right after execute
        // still lets the queued task run before the thread stops.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            sendFaceImage(image);
        });
        executor.shutdown();
    }

    @Override
    protected final void onCameraError(CameraErrorCode error) {
        // Every camera error except CAMERA_NOT_AVAILABLE is reported as CAMERA_NO_PERMISSION.
        FaceCaptureErrorCode errorCode = FaceCaptureErrorCode.CAMERA_NO_PERMISSION;

        if (error == CameraErrorCode.CAMERA_NOT_AVAILABLE) {
            errorCode = FaceCaptureErrorCode.CAMERA_NOT_AVAILABLE;
        }

        // The response is kept so that a later back or close press returns this error again rather
        // than CANCEL.
        lastResponse = new FaceCaptureResponseBuilder()
                .setException(new FaceCaptureException(errorCode))
                .build();
        finishWithResponse(lastResponse);
    }

    @Override
    public final void onFailed() {
        // A failed detection is reported with the same TIMEOUT code as an interruption.
        finishWithResponse(new FaceCaptureResponseBuilder()
                .setException(new FaceCaptureException(FaceCaptureErrorCode.TIMEOUT))
                .build());
    }

    @Override
    protected final int getScenario() {
        return 2;
    }

    @Override
    protected final boolean isVideoRecordingEnabled() {
        return true;
    }

    @Override
    protected final boolean isFrontFlashDisabled() {
        return false;
    }

    @Override
    protected final void recreateCameraUi() {
    }

    @Override
    protected final boolean shouldSendMetadata() {
        return false;
    }
}

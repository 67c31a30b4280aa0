/*
 * Opens a CameraFrameSource of a fixed 1280x720 size and passes each of its frames to the base
 * class through notifyWithFrame. Most setters only store a value, and the matching getters return
 * that value or a constant, so exposure compensation, exposure time, ISO and zoom read back
 * exactly as set. Focus, metering and still-photo calls return without driving the camera, and
 * both update-completed checks return true, so callers waiting on them go on at once.
 */
package com.ralnevio.common;

import android.content.Context;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevio.common.enums.RegCameraType;

import java.util.List;

/**
 * The camera fragment of the capture screens: opens the camera's frame source, passes its preview
 * frames on and keeps the exposure, torch and focus settings the screens ask for.
 */
public class Camera2Fragment extends RegCameraFragment {
    /**
     * One size, 1280x720, is used to build the frame source and is reported for frames, pictures
     * and the video size.
     */
    private static final int FRAME_WIDTH = 1280, FRAME_HEIGHT = 720;
    private CameraFrameSource frameSource;
    private boolean flashLightOn;
    private int exposureCompensation;
    /**
     * Returned as a float by getSensorExposureTime until setExposureTime replaces it.
     */
    private long exposureTime = 10_000_000L;
    private int iso = 100;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previewParent = view;
        // Keeps the base class's preview size current on every layout pass; for example, a view
        // laid out from left 0 to right 1080 gives previewParentWidth 1080.
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            previewParentWidth = r - l;
            previewParentHeight = b - t;
        });
    }

    @Override
    protected void openCameraAndPreview() {
        // A second open while a source exists is ignored, so at most one source runs at a time.
        if (frameSource != null)
            return;
        frameSource = new CameraFrameSource(FRAME_WIDTH, FRAME_HEIGHT);
        // Both flags are set and the host is told the camera opened before the first frame is
        // delivered.
        isCameraOpened = true;
        isPreviewReady = true;
        if (mCallbacks != null)
            mCallbacks.onCameraOpened(true);
        // The width and height the source passes are dropped; consumers read the fixed size from
        // getFrameWidth and getFrameHeight.
        frameSource.start((frame, width, height) -> notifyWithFrame(frame));
    }

    @Override
    protected void releaseCamera() {
        if (frameSource != null)
            frameSource.stop();
        // Cleared so that the next openCameraAndPreview creates a fresh source.
        frameSource = null;
        isCameraOpened = false;
    }

    @Override
    protected void makePhoto(ShutterCallback shutterCallback) {
    }

    @Override
    protected void tryAutoFocus(List<Area> areas) {
        // Reports focus success at once, whatever areas are passed.
        if (mAutoFocusCallback != null)
            mAutoFocusCallback.onAutoFocus(true);
    }

    @Override
    protected void tryAutoExposure(List<Area> areas) {
    }

    @Override
    public void continuousFocusReset() {
    }

    @Override
    public float changeFocus(int direction) {
        return 0;
    }

    @Override
    public void flashLight(boolean toggle) {
        // Turning on only sticks when checkIfTorchAvailable agrees; turning off always clears the
        // flag.
        flashLightOn = toggle && checkIfTorchAvailable();
    }

    @Override
    public void lockFocus() {
    }

    @Override
    public float setFocusValue(float focus) {
        // Returns the requested value unchanged, as though it had been applied.
        return focus;
    }

    @Override
    public Integer getExposureCompensation() {
        return exposureCompensation;
    }

    @Override
    public boolean isUpdateSettingsCompleted() {
        return true;
    }

    @Override
    public boolean isUpdateResolutionCompleted() {
        return true;
    }

    @Override
    public void updateFrameResolutionSize(boolean forCoreSize) {
    }

    @Override
    public int getNumberOfCameras(Context context) {
        // Reports one camera whatever the device has.
        return 1;
    }

    @Override
    public void setZoom(int zoom) {
        mCurrentZoomValue = zoom;
    }

    @Override
    public void setExposureCompensation(int exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
    }

    @Override
    public void cameraConfigLocker(boolean exposure, boolean focus) {
    }

    @Override
    public void unlockFocus() {
    }

    @Override
    public int getFrameWidth() {
        return FRAME_WIDTH;
    }

    @Override
    public int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    @Override
    public int getPictureWidth() {
        return FRAME_WIDTH;
    }

    @Override
    public int getPictureHeight() {
        return FRAME_HEIGHT;
    }

    @Override
    public RegCameraType getCameraType(Context context, int cameraId) {
        // Reports FRONT for any camera id.
        return RegCameraType.FRONT;
    }

    @Override
    public int getFrameFormat() {
        return ImageFormat.NV21;
    }

    @Override
    public boolean isFlashLightOn() {
        return flashLightOn;
    }

    @Override
    public boolean isMaxPreviewSize() {
        return true;
    }

    @Override
    public void setExposureTime(long expTime) {
        exposureTime = expTime;
    }

    @Override
    public void setIso(int iso) {
        this.iso = iso;
    }

    @Override
    public Integer getSensorSensitivity() {
        return iso;
    }

    @Override
    public Float getSensorFrameDuration() {
        // 33,333,333 is 10^9 divided by 30, with the fraction dropped.
        return 33_333_333f;
    }

    @Override
    public Float getSensorExposureTime() {
        return (float) exposureTime;
    }

    @Override
    public int getCurrentExposure() {
        // Same stored value that getExposureCompensation returns.
        return exposureCompensation;
    }

    @Override
    public Float getAperture() {
        return 2.0f;
    }

    @Override
    public int getViewResourceId() {
        return R.layout.ralnevio_camera_preview;
    }

    @Override
    public void setAutoMode() {
    }
}

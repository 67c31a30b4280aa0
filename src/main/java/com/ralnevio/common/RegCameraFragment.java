/*
 * Abstract camera Fragment that ties the fragment lifecycle to opening and releasing a camera. It
 * holds the camera state shared with subclasses (zoom, exposure, focus, orientation, preview
 * geometry) and supplies the common logic, while subclasses implement the device-specific
 * operations declared abstract at the end. onResume opens the camera, onPause releases it, and
 * switchCamera releases and then reopens with a new id. Tap-to-focus arms a 2-second timeout, asks
 * the subclass to focus, and expects the subclass to call autoFocusCompleted, which notifies the
 * caller and schedules a continuous-focus reset. takePicture may focus first and then calls
 * makePhoto; the subclass reports the result through onPictureTaken, which clears the in-progress
 * flag.
 */
package com.ralnevio.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralnevio.common.enums.RegCameraType;
import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.CameraZoomUtil;
import com.ralnevio.common.utils.RegCommonLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting activity must implement CameraCallbacks, because onAttach casts it without checking.
 */
public abstract class RegCameraFragment extends Fragment {

    /**
     * Acts as a presence check for the preview size getters: while it is null they report 0
     * whatever sizes are stored.
     */
    protected View previewParent;
    /**
     * Set by setupPreviewLayoutParams to the layout size it applied to the preview view; the focus
     * and exposure area helpers use them as the preview bounds.
     */
    protected int previewParentHeight, previewParentWidth;
    
    /**
     * Requested preview size, 16:9 by default; chooseOutputSize matches both aspect ratio and size
     * against these values.
     */
    protected int previewWidth = 1920;
    protected int previewHeight = 1080;

    //region camera properties
    protected int mCurrentZoomValue = 0;
    /**
     * Upper bound applied to the zoom index computed by getDefaultZoom.
     */
    protected int mMaxZoom = 0;
    /**
     * Requested zoom multiplier, kept between 1 and 10 by setZoomRation.
     */
    protected float mCurrentZoomFactor = 1f;
    /**
     * Ratio for each zoom index in hundredths, so 150 means 1.5x; when empty, getZoomRatio reports
     * 1.
     */
    protected List<Integer> mZoomRatios = new ArrayList<>();
    //endregion

    //region protected fields
    protected CameraCallbacks mCallbacks;
    /**
     * takingPicture blocks overlapping captures and suppresses frame delivery; isPreviewReady also
     * gates frame delivery and is cleared on release.
     */
    protected boolean takingPicture, isPreviewReady;
    /**
     * Guards the callback assignment and the capture-flag reset in onAttach.
     */
    protected final Object lock = new Object();

    /**
     * Main-thread handler whose whole queue is cleared on release, so anything posted through it
     * is dropped when the camera closes.
     */
    protected Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Stays -1 until it is set from the "cameraID" argument or by switchCamera; isFacingCamera
     * treats id 1 as the facing camera.
     */
    protected int mCameraId = -1;
    /**
     * Counts failed focus attempts during one capture and is reset to 0 in onPictureTaken.
     */
    protected int autoFocusCounter = 0;

    protected boolean isAutoFocusReady = true;

    /**
     * Selection policy for chooseOutputSize: 1 picks the largest size, 2 the smallest, 3 the
     * closest size not smaller than requested, and 4 the closest size not bigger; any other value
     * keeps the first size after the descending sort.
     */
    protected int previewSizeType = 1;

    //endregion

    //region AF motor behavior helping props
    protected final Handler mResetContinuousFocusHandler = new Handler(Looper.getMainLooper());
    /**
     * Focus timeout, posted on mResetTryFocus and set to null once it has run.
     */
    protected Runnable mResetAutoFocusRunnable;
    /**
     * Carries only the focus timeout, so clearing its whole queue cancels just that timeout.
     */
    protected final Handler mResetTryFocus = new Handler(Looper.getMainLooper());
    /**
     * Pending continuous-focus reset, posted 2 s after focus completes; null when none is pending.
     */
    protected Runnable mResetContinuousFocusRunnable;
    /**
     * Receives exactly one focus result and is then cleared by notifyAutoFocusCallback.
     */
    protected AutoFocusCallback mAutoFocusCallback;
    //endregion

    //region camera props
    protected boolean isTorchAvailable;
    protected boolean isAutoFocusAvailable;
    protected boolean isZoomSupported;
    protected boolean isExposureStable;
    protected boolean isAutoExposureAvailable;
    protected boolean isFocusMoving;
    protected boolean isCameraOpened;
    /**
     * True when setupPreviewLayoutParams found the preview and view aspect ratios within 0.1 of
     * each other.
     */
    protected boolean isFullScreenPreview;
    protected boolean mFixedFps;
    protected int mMinExposure;
    protected int mMaxExposure;
    protected int cameraOrientation;
    protected int deviceOrientation;
    /**
     * When true, chooseOutputSize considers every available size, not only those whose ratio
     * matches the requested one.
     */
    private boolean ignorePreviewSizeRatio;
    protected float mExposureStep;
    /**
     * Lets callers report the torch as available even when the camera did not detect one.
     */
    private boolean isTorchManuallyEnabled;
    protected float mFocalLength;
    protected float mHorizontalViewAngle;
    protected float mVerticalViewAngle;
    //endregion

    private PictureCallback mPictureCallback;

    //region super interface
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        synchronized (lock) {
            // Throws ClassCastException if the activity does not implement CameraCallbacks.
            mCallbacks = (CameraCallbacks) getActivity();
            takingPicture = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes, so camera state
        // survives rotation.
        setRetainInstance(true);
        cameraState = new CameraState();
        RegCommonLog.D("Common version: 8.2.2590");
        // Without arguments the id stays -1 until switchCamera sets it.
        if (getArguments() != null)
            mCameraId = getArguments().getInt("cameraID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the subclass through getViewResourceId.
        return inflater.inflate(getViewResourceId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is reopened on every resume and released on every pause, so it is held only
        // while the fragment is in the foreground.
        openCameraAndPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCameraAndPreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the callbacks cleared, notifyWithFrame stops delivering frames.
        mCallbacks = null;
    }

    //endregion

    public final int getPreviewWidth() {
        return previewParent == null ? 0 : previewParentWidth;
    }

    public final int getPreviewHeight() {
        return previewParent == null ? 0 : previewParentHeight;
    }

    public final void switchCamera(int cameraID) {
        // Releases before the id changes, so the camera that was open is the one released.
        releaseCameraAndPreview();
        mCameraId = cameraID;
        openCameraAndPreview();
        // The focus and exposure flags are reset only after openCameraAndPreview has returned.
        isExposureStable = false;
        isFocusMoving = false;
        isAutoFocusReady = true;
    }

    public final int getCamId() {
        return mCameraId;
    }

    public final int getCameraOrientation() {
        return cameraOrientation;
    }
    
    public void setFixedFps(boolean active) {
        mFixedFps = active;
    }
    
    public final boolean checkIfTorchAvailable() {
        return isTorchAvailable || isTorchManuallyEnabled;
    }

    public final int getCameraFacing() {
        // The facing index is the constant's position in RegCameraType, so reordering that enum
        // changes what this returns.
        return getCameraType().ordinal();
    }

    public final RegCameraType getCameraType() {
        // Passes a null context to the subclass lookup.
        return getCameraType(null, getCamId());
    }

    public final boolean checkIsAutoFocusAvailable() {
        return isAutoFocusAvailable;
    }

    public final boolean isZoomSupported() {
        return isZoomSupported;
    }

    public final int getZoom() {
        return mCurrentZoomValue;
    }

    public final List<Integer> getZoomRatios() {
        return mZoomRatios;
    }

    public final int getMaxZoom() {
        return mMaxZoom;
    }

    public void setZoomRation(float zoomRatio) {
        // Values below 1 become 1 and values above 10 become 10, for example 0.5 gives 1, 15 gives
        // 10 and 2.5 stays 2.5.
        if (zoomRatio >= 1) {
            mCurrentZoomFactor = Math.min(zoomRatio, 10);
        } else {
            mCurrentZoomFactor = 1f;
        }
        // While the camera is closed, the factor is only stored for later use by getDefaultZoom.
        if (isCameraOpened)
            setZoom(getDefaultZoom());
    }

    public final float getZoomRatio() {
        // Divides the ratio at the current index by 100, for example ratios [100, 150, 200] with
        // zoom index 2 give 2.0.
        if (getZoomRatios() == null || getZoomRatios().size() == 0) return 1f;
        int zoom = getZoom();
        return getZoomRatios().get(zoom) / 100f;
    }

    public final void setPreviewSize(int width, int height) {
        // Zero or negative values leave the previous dimension in place.
        if (width > 0)
            previewWidth = width;
        if (height > 0)
            previewHeight = height;
    }

    public final void autoFocus(final Point point, final AutoFocusCallback autoFocusCallback) {
        // Drops any earlier request without notifying its callback.
        cancelAutoFocus();
        mAutoFocusCallback = autoFocusCallback;
        mResetAutoFocusRunnable = new Runnable() {
            @Override
            public void run() {
                RegCommonLog.D("Reset auto focus");
                mResetAutoFocusRunnable = null;
                autoFocusCompleted(false);
            }
        };
        mResetTryFocus.removeCallbacksAndMessages(null);
        // If the subclass does not call autoFocusCompleted within 2 s, this runnable reports
        // failure through the same completion path.
        mResetTryFocus.postDelayed(mResetAutoFocusRunnable, 2000);
        // Converts the screen point into focus areas for the subclass.
        tryAutoFocus(getFocusAreas(point));
    }

    public final void autoExposure(final Point point, final int clipSize) {
        tryAutoExposure(getExposureAreas(point, clipSize));
    }

    public final void autoExposure(final Point point) {	
    	// Reuses the focus-area computation as the exposure region.
    	tryAutoExposure(getFocusAreas(point));
    }
    
    public final void takePicture(ShutterCallback shutterCallback, PictureCallback pictureCallback) {
        // Returns while a capture is running, so the callback of the running capture is not
        // replaced.
        if (takingPicture) {
            return;
        }
        mPictureCallback = pictureCallback;
        takePicture(shutterCallback);
    }
    
    public final boolean isFullScreenPreview() {
        return isFullScreenPreview;
    }
    
    public final ByteBuffer getByteBuffer(byte[] bytes) {
        // The buffer wraps the given array, so changes through the buffer are seen in the array.
        return ByteBuffer.wrap(bytes);
    }

    public void closeCamera() {
        releaseCameraAndPreview();
    }

    public void makeTorchAvailableManually(boolean isAvailable) {
        isTorchManuallyEnabled = isAvailable;
    }

    public int getMinExposure() {
        return mMinExposure;
    }

    public int getMaxExposure() {
        return mMaxExposure;
    }

    public float getExposureStep() {
        return mExposureStep;
    }

    public boolean isExposureStable() {
        return isExposureStable;
    }

    public void cancelAutoFocus() {
        // Cancels both the pending timeout and the continuous-focus reset, and drops the callback
        // without calling it.
        removePendingContinuousFocusReset();
        mAutoFocusCallback = null;
        isAutoFocusReady = true;
    }

    public boolean isFacingCamera() {
        return getCamId() == 1;
    }

    public boolean isFocusMoving() {
        return isFocusMoving;
    }

    public float getHorizontalViewAngle() {
        return mHorizontalViewAngle;
    }

    public float getVerticalViewAngle() {
        return mVerticalViewAngle;
    }

    public float getFocalLength() {
        return mFocalLength;
    }
    
    public void setPreviewSizeType(final int sizeType) {
        previewSizeType = sizeType;
    }

    public void setIgnorePreviewSizeRatio(final boolean ignore) {
        ignorePreviewSizeRatio = ignore;
    }

    //region complex implementation

    protected void releaseCameraAndPreview() {
        // Clears pending posts, stops frame delivery, turns the torch off while the camera is
        // still open, releases the camera, and then cancels focus resets so none run after
        // release.
        HANDLER.removeCallbacksAndMessages(null);
        isPreviewReady = false;
        flashLight(false);
        releaseCamera();
        removePendingContinuousFocusReset();
    }

    /**
     * Returns a zoom index, not a ratio: 0 when the factor is at most 1, when the helper's index
     * is at most 1, or when there are no ratios; otherwise the index is capped at mMaxZoom.
     */
    protected int getDefaultZoom() {
        if (mCurrentZoomFactor <= 1f) return 0;
        int zoomFactor = CameraZoomUtil.getZoomFactor(this, mCurrentZoomFactor);
        if (zoomFactor <= 1f || mZoomRatios == null || mZoomRatios.size() == 0) return 0;
        return Math.min(zoomFactor, getMaxZoom());
    }

    protected void notifyWithFrame(byte[] frameData) {
        // Frames reach the activity only while it is attached, the preview is ready and no capture
        // is running.
        if (mCallbacks != null && isPreviewReady && !takingPicture) {
            mCallbacks.onFrame(frameData);
        }
    }

    protected void takePicture(final ShutterCallback shutterCallback) {
        if (takingPicture) {
            return;
        }
        // Set before focusing so that repeated calls are ignored until onPictureTaken clears it.
        takingPicture = true;

        if (isAutoFocusAvailable) {
            // Focuses on a centre point whose x comes from the preview height and whose y comes
            // from the preview width.
            autoFocus(new Point(getPreviewHeight() / 2, getPreviewWidth() / 2), new AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success) {
                    // The counter increases only on failure: the first and second failures retry,
                    // and the third makes the count 3, which is over 2, so the photo is taken
                    // anyway.
                    if (success || ++autoFocusCounter > 2) {
                        makePhoto(shutterCallback);
                    } else {//retry
                        // Posted so the retry runs after this callback returns; takingPicture is
                        // cleared first because takePicture would otherwise return at once.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                takingPicture = false;
                                takePicture(shutterCallback);
                            }
                        });
                    }
                }
            });
        } else {
            // Without autofocus the capture starts immediately.
            makePhoto(shutterCallback);
        }
    }

    protected void setupPreviewLayoutParams(@NonNull final View previewView, int cameraViewWidth,
                                            int cameraViewHeight, int previewWidth, int previewHeight) {
        // Does nothing while the fragment has no context.
        if (getContext() == null) return;
        deviceOrientation = getDeviceOrientation();
        int width, height;
        int currentOrientation = getResources().getConfiguration().orientation;
        // Ratio of the camera size as width over height, with the long side usually first;
        // viewRatio is oriented the same way in both orientations.
        double previewRatio = previewWidth / (double) previewHeight;
        //previewRatio == viewRatio then full screen
        double viewRatio = currentOrientation == Configuration.ORIENTATION_PORTRAIT
                ? cameraViewHeight / (double) cameraViewWidth : cameraViewWidth / (double) cameraViewHeight;

        //here we calculating preview view size, to make it as big as possible to make
        //  less stretched image
        height = currentOrientation == Configuration.ORIENTATION_PORTRAIT ?
                cameraViewHeight : cameraViewWidth;
        // Width and height here are in camera orientation: height is the long side in portrait and
        // is swapped back when the layout params are set.
        width = currentOrientation == Configuration.ORIENTATION_PORTRAIT ?
                cameraViewWidth : cameraViewHeight;

        isFullScreenPreview = false;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: a portrait view 1080x2340 with preview 1920x1080 gives ratios 1.778 and
            // 2.167; they differ by more than 0.1, so the scaled height 1080*1.778 = 1920 fits in
            // 2340 and the view becomes 1080x1920.
            if (Math.abs(previewRatio - viewRatio) > 0.1) {
                double scaledHeight = cameraViewWidth * previewRatio;
                if (height >= scaledHeight) {
                    height = (int) scaledHeight;
                } else {
                    width = (int) (cameraViewHeight / previewRatio);
                }
            } else {
                isFullScreenPreview = true;
            }
        } else { //playing with landscape configuration
            // Example: a landscape view 2340x1080 with preview 1920x1080 gives a scaled width of
            // 1080*1.778 = 1920, which fits in 2340, so the layout becomes 1920x1080.
            if (Math.abs(previewRatio - viewRatio) > 0.1) {
                double scaledWidth = cameraViewHeight * previewRatio;
                if (height >= scaledWidth) {
                    height = (int) scaledWidth;
                } else {
                    width = (int) (cameraViewWidth / previewRatio);
                }
            } else {
                isFullScreenPreview = true;
            }
        }

        ViewGroup.LayoutParams lp = previewView.getLayoutParams();

        // Maps back to screen axes and records the applied size for getPreviewWidth and
        // getPreviewHeight.
        lp.width = currentOrientation == Configuration.ORIENTATION_PORTRAIT ? width : height;
        previewParentWidth = lp.width;
        lp.height = currentOrientation == Configuration.ORIENTATION_PORTRAIT ? height : width;
        previewParentHeight = lp.height;
        try {
            RegCommonLog.D(new JSONObject().put("setupPreviewLayoutParams",
                    new JSONObject().put("cameraViewWidth", cameraViewWidth)
                            .put("cameraViewHeight", cameraViewHeight)
                            .put("previewWidth", previewWidth)
                            .put("previewHeight", previewHeight)
                            .put("calculatedWidth", width).put("calculatedHeight", height)
                            .put("previewParentWidth", previewParentWidth)
                            .put("previewParentHeight", previewParentHeight)).toString());
        } catch (JSONException e) {
            //should never throw
            RegCommonLog.E(e);
        }

        previewView.setLayoutParams(lp);
    }

    /**
     * Subclasses call this when focusing ends; the focus timeout also calls it with false.
     */
    protected void autoFocusCompleted(boolean success) {
        setupFocusFlags(true);
        // Cancels the timeout so it cannot report a second result for the same request.
        mResetTryFocus.removeCallbacksAndMessages(null);
        notifyAutoFocusCallback(success);
        mResetContinuousFocusRunnable = new Runnable() {
            @Override
            public void run() {
                RegCommonLog.D("Reset continuous focus");
                mResetContinuousFocusRunnable = null;
                continuousFocusReset();
            }
        };
        // Two seconds after any completion, the subclass is asked to return to continuous focus.
        mResetContinuousFocusHandler.postDelayed(mResetContinuousFocusRunnable, 2000L);
    }

    protected void removePendingContinuousFocusReset() {
        // Cancels the focus timeout as well as any pending continuous-focus reset.
        mResetTryFocus.removeCallbacksAndMessages(null);
        if (mResetContinuousFocusRunnable == null) return;
        mResetContinuousFocusHandler.removeCallbacks(mResetContinuousFocusRunnable);
        mResetContinuousFocusRunnable = null;
    }

    protected void notifyAutoFocusCallback(boolean success) {
        if (mAutoFocusCallback != null) {
            mAutoFocusCallback.onAutoFocus(success);
        }
        // Cleared after the call, so each focus request is answered at most once.
        mAutoFocusCallback = null;
    }

    protected void setupFocusFlags(boolean ready) {
        // The flags are kept as opposites: ready means not moving.
        isFocusMoving = !ready;
        isAutoFocusReady = ready;
    }

    protected List<Area> getFocusAreas(Point point) {
        // Delegates with the current preview bounds, the facing flag, whether this is a
        // Camera2Fragment and the orientations; deviceOrientation is the value captured by the
        // last setupPreviewLayoutParams.
        return CameraUtil.getFocusAreas(point.x, point.y, getPreviewHeight(), getPreviewWidth(),
                isFacingCamera(), this instanceof Camera2Fragment, deviceOrientation, cameraOrientation);
    }

    protected List<Area> getExposureAreas(Point point, int exposureSize) {
        RegCommonLog.D("ExposureAreas size = " + exposureSize);
    	// Same as getFocusAreas but with an explicit region size.
    	return CameraUtil.getFocusAreas(point.x, point.y, exposureSize,
    			getPreviewHeight(), getPreviewWidth(),
    			isFacingCamera(), this instanceof Camera2Fragment, deviceOrientation, cameraOrientation);
    }
    
    /**
     * Maps the display rotation to degrees, returning 0 when detached from an activity.
     */
    private int getDeviceOrientation() {
        final Activity activity = getActivity();

        if (activity == null) {
            return 0;
        }

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }

    protected ByteBuffer getFrameBuffer(int frameWidth, int frameHeight) {
        // Size in bytes is width times height times bits per pixel over 8, for example 1920x1080
        // at 12 bits per pixel gives 3,110,400 bytes.
        byte[] buffer = new byte[frameWidth * frameHeight
                * ImageFormat.getBitsPerPixel(getFrameFormat()) / 8];
        return ByteBuffer.wrap(buffer);
    }

    /**
     * Subclasses call this once per capture; it answers the caller once and resets the counter and
     * the capture flag so the next capture can start.
     */
    protected void onPictureTaken(Bitmap bitmap) {
        if (mPictureCallback != null) {
            mPictureCallback.onPictureTaken(bitmap);
        }
        mPictureCallback = null;
        autoFocusCounter = 0;
        takingPicture = false;
    }

    @NonNull
    Size chooseOutputSize(@NonNull Size[] availableSizes) {
        return chooseOutputSize(availableSizes, false);
    }

    @NonNull
    Size chooseOutputSize(@NonNull Size[] availableSizes, boolean maxPreviewSize) {
        RegCommonLog.D("Getting best suitable size for video frames");
        RegCommonLog.D("Looking for: " + previewWidth + "x" + previewHeight
                + " previewSizeType=" + previewSizeType + " isMax=" + maxPreviewSize);
        float previewRatio = previewWidth / (float) previewHeight;
        Size result = null;
        List<Size> sizes = new ArrayList<>();
        RegCommonLog.D("List of available sizes: ");
        if (ignorePreviewSizeRatio) {
            sizes.addAll(Arrays.asList(availableSizes));
        } else {
            for (Size buf : availableSizes) {
                RegCommonLog.D(buf.getWidth() + "*" + buf.getHeight());
                // Exact float comparison: 1280x720 and 1920x1080 both give 1.7777778 and match,
                // but sizes whose ratio differs even slightly are left out.
                if (previewRatio == (buf.getWidth() / (float) buf.getHeight())) {
                    sizes.add(buf);
                    // An exact size match returns before the remaining sizes are logged or sorted,
                    // unless the largest size was asked for.
                    if (!maxPreviewSize && buf.getWidth() == previewWidth
                            && buf.getHeight() == previewHeight) {
                        return buf;
                    }
                }
            }
        }
        //sort from big to small
        Collections.sort(sizes, (o1, o2) -> {
            int result1 = Integer.compare(o2.getWidth(), o1.getWidth());
            if (result1 == 0) {
                result1 = Integer.compare(o2.getHeight(), o1.getHeight());
            }
            return result1;
        });
        // -1 means no candidate has been accepted yet for policies 3 and 4.
        int resultDiff = -1;
        for (Size buf : sizes) {
            // The largest size seeds the result, so policies 3 and 4 fall back to it when no size
            // qualifies.
            if (result == null) {
                result = buf;
            }
            switch (previewSizeType) {
                case 1: // largest size
                    if ((buf.getHeight() >= result.getHeight() && buf.getWidth() >= result.getWidth())) {
                        result = buf;
                    }
                    break;
                case 2: // smallest size
                    // Example: with 1920x1080, 1280x720 and 640x360, each later size is smaller in
                    // both dimensions, so 640x360 ends up chosen.
                    if (buf.getHeight() <= result.getHeight()
                            && buf.getWidth() <= result.getWidth()) {
                        result = buf;
                    }
                    break;
                case 3: // closest size not smaller than the requested one
                    if (buf.getWidth() >= previewWidth
                            && buf.getHeight() >= previewHeight) {
                        // Example: requested 1280x720 with maxPreviewSize set, 1920x1080 scores
                        // 1000 and 1600x900 scores 500, so 1600x900 wins; ties keep the earlier,
                        // larger size.
                        int diff = buf.getWidth() - previewWidth + buf.getHeight() - previewHeight;
                        if (resultDiff == -1) {
                            resultDiff = diff;
                            result = buf;
                        } else if (diff < resultDiff) {
                            resultDiff = diff;
                            result = buf;
                        }
                    }
                    break;
                case 4: // closest size not bigger than the requested one
                    if (buf.getWidth() <= previewWidth
                            && buf.getHeight() <= previewHeight) {
                        // Same scoring from below, for example requested 1920x1080 with 1280x720
                        // scoring 1000 and 1600x900 scoring 500, so 1600x900 wins.
                        int diff = previewWidth - buf.getWidth() + previewHeight - buf.getHeight();
                        if (resultDiff == -1) {
                            resultDiff = diff;
                            result = buf;
                        } else if (diff < resultDiff) {
                            resultDiff = diff;
                            result = buf;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // When no size matched the ratio, the first size the camera listed is used.
        if (result == null)
            result = availableSizes[0];
        return result;
    }
    //endregion

    //region callbacks
    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        /**
         * Receives the captured image once onPictureTaken is called.
         */
        void onPictureTaken(Bitmap bitmap);
    }

    public interface AutoFocusCallback {
        /**
         * success is false when the 2-second focus timeout fires.
         */
        void onAutoFocus(boolean success);
    }

    /**
     * A focus or exposure region with its weight, as built by CameraUtil.getFocusAreas.
     */
    public static class Area {
        public final Rect rect;
        public final int weight;

        public Area(Rect aRect, int aWeight) {
            rect = aRect;
            weight = aWeight;
        }
    }

    /**
     * Mutable holder of exposure and sensitivity readings shared with subclasses; -1 in the
     * initial fields means not yet captured.
     */
    public static class CameraState {
        public int currentExposureCompensation;
        public int initialIso = -1;
        public int minIso;
        public int maxIso;
        public int targetIso;
        public int currentIso;
        public int coreValue = -1;

        public int minExposureCompensation;
        public int maxExposureCompensation;
        public int targetExposureCompensation;

        public long minExposureTime; //ns
        public long maxExposureTime; //ns
        public long initialExposureTime = -1; //ns
        public long targetExposureTime; //ns
        public long currentExposureTime; //ns

        /**
         * getTimeStampDelayMs treats both timestamps as nanoseconds.
         */
        public long timeStampFrame;
        public long timeStampSensor;

        public void resetInitialCameraValues() {
            // Lets the next setInitialCameraValues call capture fresh values.
            initialIso = -1;
            initialExposureTime = -1;
        }

        public BigDecimal getTargetExposureTimeInSecond() {
            return getExpTimeInSecond(targetExposureTime);
        }

        private @NonNull BigDecimal getExpTimeInSecond(long exposureInNanoSecond) {
            double exposureInSecond = exposureInNanoSecond / 1000000000d;
            // Precision depends on magnitude: above 10 ms it keeps 3 decimals (33,333,333 ns gives
            // 0.033), above 1 ms it keeps 4 (2,500,000 ns gives 0.0025), and otherwise it keeps 9.
            if(exposureInNanoSecond > 10000000)
                return new BigDecimal(exposureInSecond).setScale(3, RoundingMode.HALF_UP);
            else if(exposureInNanoSecond > 1000000)
                return new BigDecimal(exposureInSecond).setScale(4, RoundingMode.HALF_UP);
            else return new BigDecimal(exposureInSecond).setScale(9, RoundingMode.HALF_UP);
        }

        public BigDecimal getCurrentExposureTimeInSecond() {
            return getExpTimeInSecond(currentExposureTime);
        }

        public int getTimeStampDelayMs() {
            // Converts the nanosecond difference to whole milliseconds, truncating, so 5,900,000
            // ns gives 5.
            return (int) ((timeStampFrame - timeStampSensor) / 1000000);
        }
        public void setInitialCameraValues() {
            // Captures each initial value only once, until resetInitialCameraValues is called.
            if (initialIso == -1) {
                initialIso = currentIso;
            }
            if (initialExposureTime == -1) {
                initialExposureTime = currentExposureTime;
            }
        }
    }
    //endregion

    //region configured by extending classes
    protected abstract void makePhoto(ShutterCallback shutterCallback);

    /**
     * Called from onResume and switchCamera.
     */
    protected abstract void openCameraAndPreview();

    /**
     * Called from releaseCameraAndPreview after the torch has been switched off.
     */
    protected abstract void releaseCamera();

    /**
     * Should end with autoFocusCompleted; otherwise the 2-second timeout reports failure.
     */
    protected abstract void tryAutoFocus(List<Area> areas);

    protected abstract void tryAutoExposure(List<Area> areas);

    /**
     * Run 2 s after each focus completion.
     */
    public abstract void continuousFocusReset();

    public abstract float changeFocus(int direction);

    public abstract void flashLight(boolean toggle);

    public abstract void lockFocus();

    public abstract float setFocusValue(float focus);

    public abstract Integer getExposureCompensation();

    public abstract boolean isUpdateSettingsCompleted();

    public abstract boolean isUpdateResolutionCompleted();

    public abstract void updateFrameResolutionSize(boolean forCoreSize);

    public abstract int getNumberOfCameras(Context context);

    /**
     * Takes a zoom index, as produced by getDefaultZoom, not a ratio.
     */
    public abstract void setZoom(int zoom);

    public abstract void setExposureCompensation(int exposureCompensation);

    public abstract void cameraConfigLocker(boolean exposure, boolean focus);

    public abstract void unlockFocus();

    public abstract int getFrameWidth();

    public abstract int getFrameHeight();

    public abstract int getPictureWidth();

    public abstract int getPictureHeight();

    public abstract RegCameraType getCameraType(Context context, int cameraId);

    /**
     * Used as an ImageFormat constant when sizing frame buffers.
     */
    public abstract int getFrameFormat();

    public abstract boolean isFlashLightOn();

    public abstract boolean isMaxPreviewSize();

    public abstract void setExposureTime(long expTime);

    public abstract void setIso(int iso);

    public abstract Integer getSensorSensitivity();

    public abstract Float getSensorFrameDuration();

    public abstract Float getSensorExposureTime();

    public abstract int getCurrentExposure();

    public abstract Float getAperture();

    public abstract int getViewResourceId();

    public abstract void setAutoMode();
    //endregion

    public CameraState getCameraState() {
        // Returns null before onCreate has run.
        return cameraState;
    }

    protected CameraState cameraState;

}

/*
 * Holds the camera, capture-screen and scanning options of the document reader as plain fields,
 * with public read accessors and package-private setters. Code outside this package changes the
 * options in two ways. One is edit(), which stages changes on a separate instance and writes them
 * back with apply(). The other is fromJson, which overwrites only the keys present in its input.
 * toJsonObject and toJson write the fields under fixed JSON keys, and fromJson reads those same
 * keys back. Enabling the authenticator option depends on a reflective check that a Bluetooth
 * device class can be loaded, and isBTDeviceApiPresent runs the same check.
 */
package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.internal.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Functionality {
    /**
     * Has no setter or getter: only fromJson assigns it and only toJsonObject reads it.
     */
    private String mDatabaseIdentifier;
    private boolean mUseAuthenticator;
    private boolean mPictureOnBoundsReady;
    /**
     * Starts with a non-null name, and fromJson replaces it only when the key holds a string, so a
     * missing key keeps the current name.
     */
    private String mBtDeviceName = "Regula 0000";
    private String mCameraFrame;
    private int mOrientation;
    private boolean mShowTorchButton = false;
    /**
     * Defaults to true while mShowTorchButton defaults to false. The editor's setShowTorchButton
     * and fromJson (when only showTorchButton is given) set both flags to the same value.
     */
    private boolean mShowTorchButtonOldUi = true;
    private boolean mShowCloseButton = true;
    private boolean mShowSkipNextPageButton = true;
    private boolean mSkipFocusingFrames = true;
    private boolean mDatabaseAutoUpdate;
    private boolean mDisplayMetaData = false;
    private boolean mShowCaptureButton;
    private boolean mShowChangeFrameButton;
    /**
     * The two capture-button delays are longs that default to 5 and 10; fromJson reads them with
     * optLong and toJsonObject writes them as numbers.
     */
    private long mShowCaptureButtonDelayFromDetect = 5;
    private long mShowCaptureButtonDelayFromStart = 10;
    private boolean mVideoCaptureMotionControl;
    private boolean mShowCameraSwitchButton;
    private boolean mStartDocReaderForResult;
    private int mCaptureMode = 0;
    private boolean mIsZoomEnabled;
    /**
     * Stored as a float but read from JSON as a double and narrowed, so a JSON value of 1.5
     * becomes 1.5f here.
     */
    private float mZoomFactor = 1;
    /**
     * Boxed so that null can mean "never set". Every setter takes an int, so once a value is
     * stored no setter here can make it null again.
     */
    private Integer mRfidTimeout;
    private boolean isManualMultipageMode;
    private int mCameraMode = 1;
    private boolean mIsCameraTorchCheckDisabled;
    private boolean mDoRecordProcessingVideo;
    /**
     * Primitive int with default 0. getForcePagesCount boxes it, so that getter never returns
     * null.
     */
    private int mForcePagesCount;
    /**
     * Starts as an empty list, but the setter and the editor's copy replace the reference
     * outright, so it can later hold null or a list owned by the caller.
     */
    private List<String> excludedCamera2Models = new ArrayList<>();
    /**
     * Width and height of the preview stay null until setCameraSize or fromJson supplies them.
     */
    private Integer mPreviewWidth = null;
    private Integer mPreviewHeight = null;
    private float mExposure = 0;
    private boolean isTorchTurnedOn = false;

    /**
     * Passing false always succeeds. Passing true first loads the Bluetooth manager class by name,
     * which also initializes it. If the class is absent, a NullPointerException with a message is
     * thrown and the field keeps its previous value. fromJson ignores that exception, copy logs
     * it, and the editor's setUseAuthenticator lets it reach the caller.
     */
    void setUseAuthenticator(boolean mUseAuthenticator) {
        if (!mUseAuthenticator) {
            this.mUseAuthenticator = false;
            return;
        }
        try {
            Class.forName("com.ralnevio.btdevice.RegulaBleManager");
            this.mUseAuthenticator = true;
        } catch (ClassNotFoundException e) {
            // The exception type matters: fromJson catches NullPointerException specifically, so
            // throwing a different type here would escape fromJson(JSONObject) and be logged by
            // fromJson(String) instead.
            throw new NullPointerException("BTDevice API is absent. You should include BTDevice API to your project for working with Mobile Authenticator functionality in your project.");
        }
    }

    public boolean isUseAuthenticator() {
        return mUseAuthenticator;
    }

    public boolean isPictureOnBoundsReady() {
        return mPictureOnBoundsReady;
    }

    void setPictureOnBoundsReady(boolean pictureOnBoundsReady) {
        this.mPictureOnBoundsReady = pictureOnBoundsReady;
    }

    public String getCameraFrame() {
        return mCameraFrame;
    }

    void setCameraFrame(String mCameraFrame) {
        this.mCameraFrame = mCameraFrame;
    }

    public int getOrientation() {
        return mOrientation;
    }

    void setOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    public boolean isShowTorchButton() {
        return mShowTorchButton;
    }

    void setShowTorchButton(boolean mShowTorchButton) {
        this.mShowTorchButton = mShowTorchButton;
    }

    public boolean isShowTorchButtonOldUi() {
        return mShowTorchButtonOldUi;
    }

    void setShowTorchButtonOldUi(boolean mShowTorchButtonOldUi) {
        this.mShowTorchButtonOldUi = mShowTorchButtonOldUi;
    }

    public boolean isShowCloseButton() {
        return mShowCloseButton;
    }

    void setShowCloseButton(boolean mShowCloseButton) {
        this.mShowCloseButton = mShowCloseButton;
    }

    public boolean isVideoCaptureMotionControl() {
        return mVideoCaptureMotionControl;
    }

    void setVideoCaptureMotionControl(boolean mVideoCaptureMotionControl) {
        this.mVideoCaptureMotionControl = mVideoCaptureMotionControl;
    }

    public boolean isShowCaptureButton() {
        return mShowCaptureButton;
    }

    void setShowCaptureButton(boolean mShowCaptureButton) {
        this.mShowCaptureButton = mShowCaptureButton;
    }

    /**
     * Deprecated for callers, but copy and toJsonObject still read this flag, so it still
     * round-trips through the editor and through JSON.
     */
    @Deprecated
    public boolean isShowChangeFrameButton() {
        return mShowChangeFrameButton;
    }

    void setShowChangeFrameButton(boolean mShowChangeFrameButton) {
        this.mShowChangeFrameButton = mShowChangeFrameButton;
    }

    public long getShowCaptureButtonDelayFromDetect() {
        return mShowCaptureButtonDelayFromDetect;
    }

    void setShowCaptureButtonDelayFromDetect(long mShowCaptureButtonDelayFromDetect) {
        this.mShowCaptureButtonDelayFromDetect = mShowCaptureButtonDelayFromDetect;
    }

    public long getShowCaptureButtonDelayFromStart() {
        return mShowCaptureButtonDelayFromStart;
    }

    void setShowCaptureButtonDelayFromStart(long mShowCaptureButtonDelayFromStart) {
        this.mShowCaptureButtonDelayFromStart = mShowCaptureButtonDelayFromStart;
    }

    public boolean isDatabaseAutoupdate() {
        return mDatabaseAutoUpdate;
    }

    void setDatabaseAutoupdate(boolean mDatabaseAutoUpdate) {
        this.mDatabaseAutoUpdate = mDatabaseAutoUpdate;
    }

    public boolean isShowSkipNextPageButton() {
        return mShowSkipNextPageButton;
    }

    void setShowSkipNextPageButton(boolean mShowSkipNextPageButton) {
        this.mShowSkipNextPageButton = mShowSkipNextPageButton;
    }

    public boolean isSkipFocusingFrames() {
        return mSkipFocusingFrames;
    }

    void setSkipFocusingFrames(boolean mSkipFocusingFrames) {
        this.mSkipFocusingFrames = mSkipFocusingFrames;
    }

    /**
     * Runs the same class lookup as setUseAuthenticator without changing any state, so a true
     * result means setUseAuthenticator(true) will not throw for a missing class.
     */
    public boolean isBTDeviceApiPresent() {
        try {
            Class.forName("com.ralnevio.btdevice.RegulaBleManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public String getBtDeviceName() {
        return mBtDeviceName;
    }

    void setBtDeviceName(String mBtDeviceName) {
        this.mBtDeviceName = mBtDeviceName;
    }

    public boolean isShowCameraSwitchButton() {
        return mShowCameraSwitchButton;
    }

    void setShowCameraSwitchButton(boolean mShowCameraSwitchButton) {
        this.mShowCameraSwitchButton = mShowCameraSwitchButton;
    }

    void setStartDocReaderForResult(boolean mStartDocReaderForResult) {
        this.mStartDocReaderForResult = mStartDocReaderForResult;
    }

    public boolean getStartDocReaderForResult() {
        return mStartDocReaderForResult;
    }

    void setCaptureMode(int mCaptureMode) {
        this.mCaptureMode = mCaptureMode;
    }

    public boolean isDisplayMetaData() {
        return mDisplayMetaData;
    }

    void setDisplayMetaData(boolean mDisplayMetaData) {
        this.mDisplayMetaData = mDisplayMetaData;
    }

    public int getCaptureMode() {
        return mCaptureMode;
    }

    /**
     * Returns the preview width set through setCameraSize or the previewWidth JSON key, or null if
     * neither has set it.
     */
    public Integer getCameraWidth() {
        return mPreviewWidth;
    }

    public Integer getCameraHeight() {
        return mPreviewHeight;
    }

    /**
     * Both dimensions are replaced together, and either may be null; the editor passes its
     * arguments through unchanged.
     */
    void setCameraSize(Integer width, Integer height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public boolean isZoomEnabled() {
        return mIsZoomEnabled;
    }

    void setZoomEnabled(boolean mIsZoomEnabled) {
        this.mIsZoomEnabled = mIsZoomEnabled;
    }

    public float getZoomFactor() {
        return mZoomFactor;
    }

    void setZoomFactor(float mZoomFactor) {
        this.mZoomFactor = mZoomFactor;
    }

    /**
     * The int is boxed into the Integer field, so after this call getRfidTimeout is non-null.
     */
    void setRfidTimeout(int rfidTimeout) {
        mRfidTimeout = rfidTimeout;
    }

    /**
     * Get nfc tag reading timeout
     * @return timeout value.
     * By default, null is returned.
     */
    public Integer getRfidTimeout() {
        return mRfidTimeout;
    }

    void setCameraMode(int cameraMode) {
        mCameraMode = cameraMode;
    }

    void setExposure(float exposure) {
        mExposure = exposure;
    }

    /**
     * Exposure value of camera
     * @return exposure value of camera.
     */
    public float getExposure() {
        return mExposure;
    }

    /**
     * Specify in what mode to use the camera
     * @return the camera mode, 1 by default.
     */
    public int getCameraMode() {
        return mCameraMode;
    }

    /**
     * Stores the given reference as is, so later changes to the caller's list show through this
     * instance and through toJsonObject.
     */
    void setExcludedCamera2Models(List<String> excludedCamera2Models) {
        this.excludedCamera2Models = excludedCamera2Models;
    }

    /**
     * @return the list of excluded Camera2 models
     */
    public List<String> getExcludedCamera2Models() {
        // Returns the stored list itself, so changes a caller makes to it alter this instance.
        return excludedCamera2Models;
    }

    public boolean isCameraTorchCheckDisabled() {
        return mIsCameraTorchCheckDisabled;
    }

    void setIsCameraTorchCheckDisabled(boolean mIsCameraTorchCheckDisabled) {
        this.mIsCameraTorchCheckDisabled = mIsCameraTorchCheckDisabled;
    }

    public boolean doRecordProcessingVideo() {
        return mDoRecordProcessingVideo;
    }

    void setDoRecordProcessingVideo(boolean doRecordProcessingVideo) {
        this.mDoRecordProcessingVideo = doRecordProcessingVideo;
    }

    public boolean isManualMultipageMode() {
        return isManualMultipageMode;
    }

    void setManualMultipageMode(boolean manualMultipageMode) {
        this.isManualMultipageMode = manualMultipageMode;
    }

    /**
     * Boxes the int field, so the result is never null; copy's null check on this value therefore
     * always passes.
     */
    public Integer getForcePagesCount() {
        return mForcePagesCount;
    }

    /**
     * The argument is unboxed into the int field, so it must be non-null; fromJson and copy only
     * pass values they have already checked or that come from getForcePagesCount.
     */
    void setForcePagesCount(Integer forcePagesCount) {
        this.mForcePagesCount = forcePagesCount;
    }

    public boolean isTorchTurnedOn() {
        return isTorchTurnedOn;
    }

    void setTorchTurnedOn(boolean torchTurnedOn) {
        isTorchTurnedOn = torchTurnedOn;
    }

    /**
     * Writes every field except the camera model list under a fixed key, and most keys match the
     * field name without its prefix. The exceptions are mDisplayMetaData as showMetadataInfo,
     * mDoRecordProcessingVideo as recordScanningProcess, isTorchTurnedOn as torchTurnedOn and the
     * preview size as previewWidth and previewHeight. fromJson reads the same keys, so this output
     * can be fed back into another instance.
     */
    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        JsonUtil.safePutObjectValue(result, "cameraFrame", mCameraFrame);
        JsonUtil.safePutObjectValue(result, "showTorchButton", mShowTorchButton);
        JsonUtil.safePutObjectValue(result, "showTorchButtonOldUi", mShowTorchButtonOldUi);
        JsonUtil.safePutObjectValue(result, "showCloseButton", mShowCloseButton);
        JsonUtil.safePutObjectValue(result, "showCaptureButton", mShowCaptureButton);
        JsonUtil.safePutObjectValue(result, "showChangeFrameButton", mShowChangeFrameButton);
        JsonUtil.safePutObjectValue(result, "showCameraSwitchButton", mShowCameraSwitchButton);
        JsonUtil.safePutObjectValue(result, "showSkipNextPageButton", mShowSkipNextPageButton);
        JsonUtil.safePutObjectValue(result, "skipFocusingFrames", mSkipFocusingFrames);
        JsonUtil.safePutObjectValue(result, "videoCaptureMotionControl", mVideoCaptureMotionControl);
        JsonUtil.safePutObjectValue(result, "orientation", mOrientation);
        JsonUtil.safePutObjectValue(result, "btDeviceName", mBtDeviceName);
        JsonUtil.safePutObjectValue(result, "useAuthenticator", mUseAuthenticator);
        JsonUtil.safePutObjectValue(result, "showCaptureButtonDelayFromDetect", mShowCaptureButtonDelayFromDetect);
        JsonUtil.safePutObjectValue(result, "showCaptureButtonDelayFromStart", mShowCaptureButtonDelayFromStart);
        JsonUtil.safePutObjectValue(result, "captureMode", mCaptureMode);
        JsonUtil.safePutObjectValue(result, "showMetadataInfo", mDisplayMetaData);
        JsonUtil.safePutObjectValue(result, "isZoomEnabled", mIsZoomEnabled);
        JsonUtil.safePutObjectValue(result, "zoomFactor", mZoomFactor);
        JsonUtil.safePutObjectValue(result, "recordScanningProcess", mDoRecordProcessingVideo);
        JsonUtil.safePutObjectValue(result, "manualMultipageMode", isManualMultipageMode);
        JsonUtil.safePutObjectValue(result, "forcePagesCount", mForcePagesCount);
        JsonUtil.safePutObjectValue(result, "pictureOnBoundsReady", mPictureOnBoundsReady);
        JsonUtil.safePutObjectValue(result, "databaseAutoupdate", mDatabaseAutoUpdate);
        JsonUtil.safePutObjectValue(result, "startDocReaderForResult", mStartDocReaderForResult);
        JsonUtil.safePutObjectValue(result, "isCameraTorchCheckDisabled", mIsCameraTorchCheckDisabled);
        JsonUtil.safePutObjectValue(result, "rfidTimeout", mRfidTimeout);
        JsonUtil.safePutObjectValue(result, "cameraMode", mCameraMode);
        JsonUtil.safePutObjectValue(result, "exposure", mExposure);
        JsonUtil.safePutObjectValue(result, "torchTurnedOn", isTorchTurnedOn);
        JsonUtil.safePutObjectValue(result, "previewWidth", mPreviewWidth);
        JsonUtil.safePutObjectValue(result, "previewHeight", mPreviewHeight);
        JsonUtil.safePutObjectValue(result, "databaseIdentifier", mDatabaseIdentifier);
        // The list is written only when it is non-null and non-empty. An empty list therefore
        // produces no key, and fromJson skips missing or empty arrays, so in both cases the
        // receiving instance keeps its own list.
        if (excludedCamera2Models != null && !excludedCamera2Models.isEmpty()) {
            JSONArray models = new JSONArray();
            for (String o : excludedCamera2Models) {
                models.put(o);
            }
            if (models.length() > 0) {
                JsonUtil.safePutObjectValue(result, "excludedCamera2Models", models);
            }
        }
        return result;
    }

    /**
     * Serializes the same object that toJsonObject builds, so both methods carry the same keys.
     */
    public String toJson() {
        return toJsonObject().toString();
    }

    /**
     * A null or empty string does nothing. Any exception, whether from parsing or from the object
     * overload, is logged at debug level and swallowed. Because fields are assigned one at a time,
     * a failure partway through leaves the keys handled before it already applied.
     */
    public void fromJson(String jsonString) {
        if (jsonString == null || jsonString.isEmpty())
            return;

        try {
            fromJson(new JSONObject(jsonString));
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
        }
    }

    /**
     * Merges rather than resets: each key is read through a JsonUtil opt helper, and only a
     * non-null result overwrites the field, so absent keys keep their current values. For example,
     * {"orientation":1} changes the orientation and nothing else.
     */
    public void fromJson(JSONObject json) {
        if (json == null)
            return;

        String cameraFrame = JsonUtil.optString(json, "cameraFrame");
        if (cameraFrame != null)
            mCameraFrame = cameraFrame;

        // The old-UI torch flag is read only when showTorchButton is present.
        // {"showTorchButton":false} sets both flags false,
        // {"showTorchButton":true,"showTorchButtonOldUi":false} gives true and false, and
        // showTorchButtonOldUi on its own is ignored.
        Boolean showTorchButton = JsonUtil.optBoolean(json, "showTorchButton");
        if (showTorchButton != null) {
            mShowTorchButton = showTorchButton;
            Boolean showTorchButtonOldUi = JsonUtil.optBoolean(json, "showTorchButtonOldUi");
            if (showTorchButtonOldUi == null)
                mShowTorchButtonOldUi = showTorchButton;
            else
                mShowTorchButtonOldUi = showTorchButtonOldUi;
        }

        Boolean showCloseButton = JsonUtil.optBoolean(json, "showCloseButton");
        if (showCloseButton != null)
            mShowCloseButton = showCloseButton;

        Boolean showCaptureButton = JsonUtil.optBoolean(json, "showCaptureButton");
        if (showCaptureButton != null)
            mShowCaptureButton = showCaptureButton;

        Boolean showChangeFrameButton = JsonUtil.optBoolean(json, "showChangeFrameButton");
        if (showChangeFrameButton != null)
            mShowChangeFrameButton = showChangeFrameButton;

        Boolean showCameraSwitchButton = JsonUtil.optBoolean(json, "showCameraSwitchButton");
        if (showCameraSwitchButton != null)
            mShowCameraSwitchButton = showCameraSwitchButton;

        Boolean showSkipNextPageButton = JsonUtil.optBoolean(json, "showSkipNextPageButton");
        if (showSkipNextPageButton != null)
            mShowSkipNextPageButton = showSkipNextPageButton;

        Boolean skipFocusingFrames = JsonUtil.optBoolean(json, "skipFocusingFrames");
        if (skipFocusingFrames != null)
            mSkipFocusingFrames = skipFocusingFrames;

        Boolean videoCaptureMotionControl = JsonUtil.optBoolean(json, "videoCaptureMotionControl");
        if (videoCaptureMotionControl != null)
            mVideoCaptureMotionControl = videoCaptureMotionControl;

        Integer orientation = JsonUtil.optInteger(json, "orientation");
        if (orientation != null)
            mOrientation = orientation;

        String btDeviceName = JsonUtil.optString(json, "btDeviceName");
        if (btDeviceName != null)
            mBtDeviceName = btDeviceName;

        // Goes through the setter so that the class-presence check runs. If the class is missing,
        // {"useAuthenticator":true} is silently dropped and the previous value stays.
        Boolean useAuthenticator = JsonUtil.optBoolean(json, "useAuthenticator");
        if (useAuthenticator != null) {
            try {
                setUseAuthenticator(useAuthenticator);
            } catch (NullPointerException ignore) {

            }
        }

        Long showCaptureButtonDelayFromDetect = JsonUtil.optLong(json, "showCaptureButtonDelayFromDetect");
        if (showCaptureButtonDelayFromDetect != null)
            mShowCaptureButtonDelayFromDetect = showCaptureButtonDelayFromDetect;

        Long showCaptureButtonDelayFromStart = JsonUtil.optLong(json, "showCaptureButtonDelayFromStart");
        if (showCaptureButtonDelayFromStart != null)
            mShowCaptureButtonDelayFromStart = showCaptureButtonDelayFromStart;

        Integer captureMode = JsonUtil.optInteger(json, "captureMode");
        if (captureMode != null)
            mCaptureMode = captureMode.intValue();

        Boolean showMetadataInfo = JsonUtil.optBoolean(json, "showMetadataInfo");
        if (showMetadataInfo != null)
            mDisplayMetaData = showMetadataInfo;

        Boolean isZoomEnabled = JsonUtil.optBoolean(json, "isZoomEnabled");
        if (isZoomEnabled != null)
            mIsZoomEnabled = isZoomEnabled;

        Boolean recordScanningProcess = JsonUtil.optBoolean(json, "recordScanningProcess");
        if (recordScanningProcess != null)
            mDoRecordProcessingVideo = recordScanningProcess;

        // The JSON number is read as a Double and narrowed with floatValue; exposure below follows
        // the same path.
        Double zoomFactor = JsonUtil.optDouble(json,"zoomFactor");
        if (zoomFactor != null)
            mZoomFactor = zoomFactor.floatValue();

        Boolean manualMultipageMode = JsonUtil.optBoolean(json, "manualMultipageMode");
        if (manualMultipageMode != null)
            isManualMultipageMode = manualMultipageMode;

        // Stored in the int field only when present, so a missing key keeps the current count,
        // which starts at 0.
        Integer forcePagesCount = JsonUtil.optInteger(json, "forcePagesCount");
        if (forcePagesCount != null)
            mForcePagesCount = forcePagesCount;

        Boolean pictureOnBoundsReady = JsonUtil.optBoolean(json, "pictureOnBoundsReady");
        if (pictureOnBoundsReady != null)
            mPictureOnBoundsReady = pictureOnBoundsReady;

        Boolean databaseAutoupdate = JsonUtil.optBoolean(json, "databaseAutoupdate");
        if (databaseAutoupdate != null)
            mDatabaseAutoUpdate = databaseAutoupdate;

        Boolean startDocReaderForResult = JsonUtil.optBoolean(json, "startDocReaderForResult");
        if (startDocReaderForResult != null)
            mStartDocReaderForResult = startDocReaderForResult;

        Boolean isCameraTorchCheckDisabled = JsonUtil.optBoolean(json, "isCameraTorchCheckDisabled");
        if (isCameraTorchCheckDisabled != null)
            mIsCameraTorchCheckDisabled = isCameraTorchCheckDisabled;

        Integer rfidTimeout = JsonUtil.optInteger(json, "rfidTimeout");
        if (rfidTimeout != null)
            mRfidTimeout = rfidTimeout;

        Integer cameraMode = JsonUtil.optInteger(json, "cameraMode");
        if (cameraMode != null)
            mCameraMode = cameraMode;

        // A non-empty array replaces the whole list with a new ArrayList holding each element's
        // optString value, without merging with the old entries. A missing or empty array keeps
        // the current list.
        JSONArray jcamera2Models = json.optJSONArray("excludedCamera2Models");
        if (jcamera2Models != null && jcamera2Models.length() != 0) {
            excludedCamera2Models = new ArrayList<>();
            for(int i=0; i < jcamera2Models.length(); i++) {
                excludedCamera2Models.add(jcamera2Models.optString(i));
            }
        }

        Double exposure = JsonUtil.optDouble(json,"exposure");
        if (exposure != null)
            mExposure = exposure.floatValue();

        Boolean torchTurnedOn = JsonUtil.optBoolean(json, "torchTurnedOn");
        if (torchTurnedOn != null)
            isTorchTurnedOn = torchTurnedOn;

        Integer previewWidth = JsonUtil.optInteger(json, "previewWidth");
        if (previewWidth != null)
            mPreviewWidth = previewWidth;

        Integer previewHeight = JsonUtil.optInteger(json, "previewHeight");
        if (previewHeight != null)
            mPreviewHeight = previewHeight;

        // The only place mDatabaseIdentifier is assigned.
        String databaseIdentifier = JsonUtil.optString(json,"databaseIdentifier");
        if (databaseIdentifier != null)
            mDatabaseIdentifier = databaseIdentifier;
    }

    /**
     * Each call snapshots the current values into a new staging instance. Changes made on the
     * editor reach this instance only when apply() is called. Because apply() writes back every
     * copied field from the snapshot, values changed here between edit() and apply() are
     * overwritten. For example, an editor is created while orientation is 0, fromJson then sets
     * orientation to 2, and apply() restores 0.
     */
    public FunctionalityEditor edit() {
        return new FunctionalityEditor(this);
    }

    /**
     * Fluent editor: every setter changes only the staging copy and returns this, so calls can be
     * chained before a final apply().
     */
    public static class FunctionalityEditor {
        /**
         * The instance that apply() writes into; the editor holds it but only writes to it in
         * apply().
         */
        private final Functionality functionalityInstance;
        /**
         * Staging instance that every editor setter changes. Nothing reads it except apply().
         */
        private final Functionality tempFunctionality;

        /**
         * The staging copy starts from a fresh instance, so fields that copy skips or filters keep
         * fresh defaults here. These are rfidTimeout (null) and databaseIdentifier (null).
         */
        FunctionalityEditor(Functionality functionalityInstance) {
            this.functionalityInstance = functionalityInstance;
            this.tempFunctionality = new Functionality();
            copy(tempFunctionality, this.functionalityInstance);
        }

        /**
         * Unlike fromJson, this path does not catch the NullPointerException, so enabling the
         * authenticator without the Bluetooth class fails at this call.
         */
        public FunctionalityEditor setUseAuthenticator(boolean useAuthenticator) {
            tempFunctionality.setUseAuthenticator(useAuthenticator);
            return this;
        }

        public FunctionalityEditor setPictureOnBoundsReady(boolean pictureOnBoundsReady) {
            tempFunctionality.setPictureOnBoundsReady(pictureOnBoundsReady);
            return this;
        }

        public FunctionalityEditor setCameraFrame(String cameraFrame) {
            tempFunctionality.setCameraFrame(cameraFrame);
            return this;
        }

        public FunctionalityEditor setOrientation(int orientation) {
            tempFunctionality.setOrientation(orientation);
            return this;
        }

        /**
         * Sets the current and old-UI torch flags to the same value. No editor method sets the
         * old-UI flag alone, though copy still carries a separate old-UI value from the snapshot.
         */
        public FunctionalityEditor setShowTorchButton(boolean showTorchButton) {
            tempFunctionality.setShowTorchButton(showTorchButton);
            tempFunctionality.setShowTorchButtonOldUi(showTorchButton);
            return this;
        }

        public FunctionalityEditor setShowCloseButton(boolean showCloseButton) {
            tempFunctionality.setShowCloseButton(showCloseButton);
            return this;
        }

        public FunctionalityEditor setVideoCaptureMotionControl(boolean videoCaptureMotionControl) {
            tempFunctionality.setVideoCaptureMotionControl(videoCaptureMotionControl);
            return this;
        }

        public FunctionalityEditor setShowCaptureButton(boolean showCaptureButton) {
            tempFunctionality.setShowCaptureButton(showCaptureButton);
            return this;
        }

        @Deprecated
        public FunctionalityEditor setShowChangeFrameButton(boolean showChangeFrameButton) {
            tempFunctionality.setShowChangeFrameButton(showChangeFrameButton);
            return this;
        }

        public FunctionalityEditor setShowCaptureButtonDelayFromDetect(long showCaptureButtonDelayFromDetect) {
            tempFunctionality.setShowCaptureButtonDelayFromDetect(showCaptureButtonDelayFromDetect);
            return this;
        }

        public FunctionalityEditor setShowCaptureButtonDelayFromStart(long showCaptureButtonDelayFromStart) {
            tempFunctionality.setShowCaptureButtonDelayFromStart(showCaptureButtonDelayFromStart);
            return this;
        }

        public FunctionalityEditor setDatabaseAutoupdate(boolean databaseAutoupdate) {
            tempFunctionality.setDatabaseAutoupdate(databaseAutoupdate);
            return this;
        }

        public FunctionalityEditor setShowSkipNextPageButton(boolean showSkipNextPageButton) {
            tempFunctionality.setShowSkipNextPageButton(showSkipNextPageButton);
            return this;
        }

        public FunctionalityEditor setSkipFocusingFrames(boolean skipFocusingFrames) {
            tempFunctionality.setSkipFocusingFrames(skipFocusingFrames);
            return this;
        }

        public FunctionalityEditor setBtDeviceName(String btDeviceName) {
            tempFunctionality.setBtDeviceName(btDeviceName);
            return this;
        }

        public FunctionalityEditor setShowCameraSwitchButton(boolean showCameraSwitchButton) {
            tempFunctionality.setShowCameraSwitchButton(showCameraSwitchButton);
            return this;
        }

        public FunctionalityEditor setStartDocReaderForResult(boolean startDocReaderForResult) {
            tempFunctionality.setStartDocReaderForResult(startDocReaderForResult);
            return this;
        }

        public FunctionalityEditor setCaptureMode(int captureMode) {
            tempFunctionality.setCaptureMode(captureMode);
            return this;
        }

        public FunctionalityEditor setDisplayMetadata(boolean displayMetaData) {
            tempFunctionality.setDisplayMetaData(displayMetaData);
            return this;
        }

        public FunctionalityEditor setCameraSize(Integer width, Integer height) {
            tempFunctionality.setCameraSize(width, height);
            return this;
        }

        public FunctionalityEditor setZoomEnabled(boolean isZoomEnabled) {
            tempFunctionality.setZoomEnabled(isZoomEnabled);
            return this;
        }

        public FunctionalityEditor setZoomFactor(float zoomFactor) {
            tempFunctionality.setZoomFactor(zoomFactor);
            return this;
        }

        /**
         * Takes an int, so the editor can set a timeout but cannot clear it back to null.
         */
        public FunctionalityEditor setRfidTimeout(int rfidTimeout) {
            tempFunctionality.setRfidTimeout(rfidTimeout);
            return this;
        }

        public FunctionalityEditor setExposure(float exposure) {
            tempFunctionality.setExposure(exposure);
            return this;
        }

        public FunctionalityEditor setCameraMode(int cameraMode) {
            tempFunctionality.setCameraMode(cameraMode);
            return this;
        }

        /**
         * The list reference passes unchanged into the staging copy and, on apply(), into the
         * instance, so the caller's list becomes the live list of the instance.
         */
        public FunctionalityEditor setExcludedCamera2Models(List<String> excludedCamera2Models) {
            tempFunctionality.setExcludedCamera2Models(excludedCamera2Models);
            return this;
        }

        public FunctionalityEditor setDoRecordProcessingVideo(boolean doRecordProcessingVideo) {
            tempFunctionality.setDoRecordProcessingVideo(doRecordProcessingVideo);
            return this;
        }

        public FunctionalityEditor setIsCameraTorchCheckDisabled(boolean isCameraTorchCheckDisabled) {
            tempFunctionality.setIsCameraTorchCheckDisabled(isCameraTorchCheckDisabled);
            return this;
        }

        public FunctionalityEditor setManualMultipageMode(boolean isManualMultipageMode) {
            tempFunctionality.setManualMultipageMode(isManualMultipageMode);
            return this;
        }

        /**
         * The int is boxed to match the Integer parameter of the inner setter.
         */
        public FunctionalityEditor setForcePagesCount(int pagesCount) {
            tempFunctionality.setForcePagesCount(pagesCount);
            return this;
        }

        public FunctionalityEditor setTorchTurnedOn(boolean torchTurnedOn) {
            tempFunctionality.setTorchTurnedOn(torchTurnedOn);
            return this;
        }

        /**
         * Copies field by field through the package-private setters. mDatabaseIdentifier is not
         * copied, and the camera model list is shared by reference rather than duplicated. When
         * the authenticator check fails, the target keeps whatever value it already had.
         */
        private void copy(Functionality target, Functionality from) {
            target.setShowChangeFrameButton(from.isShowChangeFrameButton());
            target.setBtDeviceName(from.getBtDeviceName());
            target.setCameraFrame(from.getCameraFrame());
            target.setDatabaseAutoupdate(from.isDatabaseAutoupdate());
            target.setOrientation(from.getOrientation());
            target.setPictureOnBoundsReady(from.isPictureOnBoundsReady());
            target.setShowCameraSwitchButton(from.isShowCameraSwitchButton());
            target.setShowCaptureButton(from.isShowCaptureButton());
            target.setShowCaptureButtonDelayFromDetect(from.getShowCaptureButtonDelayFromDetect());
            target.setShowCaptureButtonDelayFromStart(from.getShowCaptureButtonDelayFromStart());
            target.setShowCloseButton(from.isShowCloseButton());
            target.setShowSkipNextPageButton(from.isShowSkipNextPageButton());
            target.setShowTorchButton(from.isShowTorchButton());
            target.setShowTorchButtonOldUi(from.isShowTorchButtonOldUi());
            target.setSkipFocusingFrames(from.isSkipFocusingFrames());
            target.setStartDocReaderForResult(from.getStartDocReaderForResult());
            // If from has the authenticator enabled but the class cannot be loaded, the exception
            // is logged at error level and the remaining fields are still copied.
            try {
                target.setUseAuthenticator(from.isUseAuthenticator());
            } catch (Exception e) {
                DocumentReader.Instance().LOG.e(e);
            }
            target.setVideoCaptureMotionControl(from.isVideoCaptureMotionControl());
            target.setCaptureMode(from.getCaptureMode());
            target.setDisplayMetaData(from.isDisplayMetaData());
            target.setCameraSize(from.getCameraWidth(), from.getCameraHeight());
            target.setZoomEnabled(from.isZoomEnabled());
            target.setZoomFactor(from.getZoomFactor());
            // The setter takes an int, so a null timeout cannot be passed. It is skipped and the
            // target keeps its own value, which during apply() means the instance's timeout is not
            // cleared.
            if (from.getRfidTimeout() != null)
                target.setRfidTimeout(from.getRfidTimeout());
            target.setExposure(from.getExposure());
            target.setCameraMode(from.getCameraMode());
            target.setExcludedCamera2Models(from.getExcludedCamera2Models());
            target.setIsCameraTorchCheckDisabled(from.isCameraTorchCheckDisabled());
            target.setDoRecordProcessingVideo(from.doRecordProcessingVideo());
            target.setManualMultipageMode(from.isManualMultipageMode());
            // The page count is always copied, so setting 0 through the editor and calling apply()
            // clears a count already on the instance.
            if (from.getForcePagesCount() != null)
                target.setForcePagesCount(from.getForcePagesCount());
            target.setTorchTurnedOn(from.isTorchTurnedOn());
        }

        /**
         * Runs the full copy from the staging instance to the original, overwriting every copied
         * field and not only the ones changed through the editor. The staging values stay, so
         * calling apply() again writes the same values again.
         */
        public void apply() {
            copy(functionalityInstance, tempFunctionality);
        }
    }
}

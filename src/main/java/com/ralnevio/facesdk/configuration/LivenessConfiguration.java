package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnevio.facesdk.enums.LivenessSkipStep;
import com.ralnevio.facesdk.enums.LivenessType;
import com.ralnevio.facesdk.enums.RecordingProcess;
import com.ralnevio.facesdk.enums.ScreenOrientation;
import com.ralnevio.facesdk.fragment.BaseFaceLivenessProcessingFragment;
import com.ralnevio.facesdk.fragment.FaceUiFragment;

import org.json.JSONObject;

/**
 * Class which configures a Liveness process flow.
 * Contains settings for Face Liveness and Passive Liveness.
 */
public final class LivenessConfiguration extends CameraConfiguration {
    private final int attemptsCount;
    private final boolean locationTrackingEnabled;
    private final RecordingProcess recordingProcess;
    private final String tag;
    private final LivenessSkipStep[] skipStep;
    private final LivenessType type;
    private final Class processingFragmentClass;
    private final JSONObject metadata;
    private final boolean useBackCameraAsFront;

    /**
     * build() runs first, so for any type other than PASSIVE the camera id, switch and torch
     * values arriving here are already forced to -1, false and false.
     */
    protected LivenessConfiguration(Builder builder) {
        super(builder.cameraId,
                builder.cameraSwitchEnabled,
                builder.registeredUiFragmentClass,
                builder.torchButtonEnabled,
                builder.closeButtonEnabled,
                builder.copyright,
                builder.screenOrientation,
                builder.vibrateOnStep,
                builder.cameraRotationAngleSet,
                builder.cameraRotationAngle);
        attemptsCount = builder.attemptsCount;
        locationTrackingEnabled = builder.locationTrackingEnabled;
        processingFragmentClass = builder.processingFragmentClass;
        recordingProcess = builder.recordingProcess;
        tag = builder.tag;
        skipStep = builder.skipSteps;
        type = builder.type;
        metadata = builder.metadata;
        // The builder field is named useBackCameraInFront while this one is useBackCameraAsFront.
        // They carry the same flag.
        useBackCameraAsFront = builder.useBackCameraInFront;
    }

    /**
     * @return <i>int</i> attempts count
     */
    public int getAttemptsCount() {
        return attemptsCount;
    }

    /**
     * @return <i>true</i> if 'Location Tracking' is enabled, <i>false</i> otherwise.
     * The returned value of this field will be <i>true</i> by default.
     */
    public boolean isLocationTrackingEnabled() {
        return locationTrackingEnabled;
    }

    /**
     * @return {@link Class} of custom processing fragment for liveness
     */
    public Class<? extends BaseFaceLivenessProcessingFragment> getProcessingFragment() {
        return processingFragmentClass;
    }

    /**
     * @return {@link LivenessSkipStep} array of steps to skip
     */
    public LivenessSkipStep[] getSkipStep() {
        return skipStep;
    }

    /**
     * @return {@link String} tag that describes this instance
     */
    public String getTag() {
        return tag;
    }

    /**
     * @return received {@link LivenessType}
     */
    public LivenessType getType() {
        return type;
    }

    /**
     * @return <i>boolean</i> is back camera will be used as front camera
     */
    public boolean isUseBackCameraAsFront() {
        return useBackCameraAsFront;
    }

    /**
     *
     * @return {@link JSONObject} containing metadata information
     */
    public JSONObject getMetadata() {
        return metadata;
    }

    /**
     * @return {@link RecordingProcess} video processing mode for liveness
     */
    public RecordingProcess getRecordingProcess() {
        return recordingProcess;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(getAttemptsCount());
        dest.writeString(String.valueOf(isLocationTrackingEnabled()));
        dest.writeSerializable(getProcessingFragment());
        // recordingProcess is written by name, so it must not be null. Renaming a RecordingProcess
        // constant breaks reading of parcels written earlier.
        dest.writeString(getRecordingProcess().name());

        // The tag may be null, and Parcel.writeString accepts null.
        dest.writeString(getTag());
        // Null and empty skip-step arrays both write a count of 0, so null is read back as empty.
        dest.writeInt(getSkipStep() != null ? getSkipStep().length : 0);
        int[] skipStepsInt;
        if (skipStep != null) {
            skipStepsInt = new int[skipStep.length];
            for (int i = 0; i < skipStep.length; i++) {
                // Stored by ordinal, so reordering LivenessSkipStep constants changes the meaning
                // of parceled data. A null element throws here.
                skipStepsInt[i] = skipStep[i].ordinal();
            }
        } else {
            skipStepsInt = new int[0];
        }
        dest.writeIntArray(skipStepsInt);
        // The type is written by name, so a null type (via setType(null)) throws here.
        dest.writeString(getType().name());
        dest.writeString(String.valueOf(isUseBackCameraAsFront()));

        // Metadata travels as JSON text, or as null when absent. The reader has to parse it back
        // into a JSONObject.
        dest.writeString(getMetadata() != null ? getMetadata().toString() : null);
    }

    public static final Parcelable.Creator<LivenessConfiguration> CREATOR = new LivenessConfigurationCreator();

    /**
     * Class builder for {@link LivenessConfiguration}
     */
    public static class Builder {
        /**
         * Defaults to 0, and setAttemptsCount can only raise it above 0.
         */
        private int attemptsCount;
        private Class registeredUiFragmentClass;
        private Class processingFragmentClass;
        private int cameraId = -1;
        private boolean cameraSwitchEnabled;
        /**
         * Hidden by default, unlike face capture, where the torch button defaults to visible.
         */
        private boolean torchButtonEnabled;
        private boolean closeButtonEnabled = true;
        private boolean locationTrackingEnabled = true;
        private boolean useBackCameraInFront;
        private RecordingProcess recordingProcess = RecordingProcess.ASYNCHRONOUS_UPLOAD;
        private String tag;
        /**
         * Defaults to an empty array rather than null. An explicit setSkipStep(null) can still
         * make it null.
         */
        private LivenessSkipStep[] skipSteps = new LivenessSkipStep[]{};
        private LivenessType type = LivenessType.ACTIVE;
        private boolean copyright = true;
        private ScreenOrientation[] screenOrientation;
        private boolean vibrateOnStep = true;
        private JSONObject metadata;
        /**
         * -1 is both the default and the value setCameraRotationAngle ignores. The flag, not the
         * angle, decides whether it is reported.
         */
        private int cameraRotationAngle = -1;
        private boolean cameraRotationAngleSet;

        public Builder() {
        }

        /**
         * Sets a custom fragment class, subclass of {@link BaseFaceLivenessProcessingFragment}, as processing for face liveness
         *
         * @param clazz {@link Class} of custom fragment
         * @return {@link Builder}
         */
        public Builder registerProcessingFragment(Class<? extends BaseFaceLivenessProcessingFragment> clazz) {
            processingFragmentClass = clazz;
            return this;
        }

        /**
         * Sets a custom fragment class as camera UI for liveness
         *
         * @param clazz {@link Class} of custom fragment
         * @return {@link Builder}
         */
        public Builder registerUiFragmentClass(Class<? extends FaceUiFragment> clazz) {
            registeredUiFragmentClass = clazz;
            return this;
        }

        /**
         * Sets attempts count, default value is 0. Values not greater than 0 are ignored.
         *
         * @param count <i>int</i> retries count
         * @return {@link Builder}
         */
        public Builder setAttemptsCount(int count) {
            // Non-positive counts leave the previous value in place, so once a positive count is
            // set it cannot be reset to 0 through this method.
            if (count > 0) {
                attemptsCount = count;
            }
            return this;
        }

        /**
         * Sets an ID of camera that 'Camera Switch' button use.
         * By default its value is -1; it is reset to -1 unless the type is {@link LivenessType#PASSIVE}.
         *
         * @param id <i>int</i> camera id
         * @return {@link Builder}
         */
        public Builder setCameraId(int id) {
            cameraId = id;
            return this;
        }

        /**
         * Sets camera rotation angle to adjust its image to the screen size of the device.
         * A value of -1 is ignored.
         *
         * @param cameraRotationAngle <i>int</i> camera rotation angle in degrees
         * @return {@link Builder}
         */
        public Builder setCameraRotationAngle(int cameraRotationAngle) {
            // -1 counts as "no angle" and is dropped. It does not clear an angle set earlier.
            if (cameraRotationAngle == -1) return this;
            this.cameraRotationAngleSet = true;
            this.cameraRotationAngle = cameraRotationAngle;
            return this;
        }

        /**
         * Sets 'Camera Switch' button visibility in UI. By default, the button is hidden and its value is <i>false</i>.
         * It is disabled unless the type is {@link LivenessType#PASSIVE}.
         *
         * @param value <i>boolean</i>: <i>true</i> to show button, <i>false</i> to hide
         * @return {@link Builder}
         */
        public Builder setCameraSwitchEnabled(boolean value) {
            cameraSwitchEnabled = value;
            return this;
        }

        /**
         * Sets visibility of a 'Close' button in UI. By default, the button is visible and its value is <i>true</i>.
         *
         * @param value <i>boolean</i>: <i>true</i> to show button, <i>false</i> to hide
         * @return {@link Builder}
         */
        public Builder setCloseButtonEnabled(boolean value) {
            closeButtonEnabled = value;
            return this;
        }

        /**
         * Sets 'Torch' button visibility in UI. By default, the button is hidden and its value is <i>false</i>.
         * It is disabled unless the type is {@link LivenessType#PASSIVE}.
         *
         * @param value <i>boolean</i>: <i>true</i> to show button, <i>false</i> to hide
         * @return {@link Builder}
         */
        public Builder setTorchButtonEnabled(boolean value) {
            torchButtonEnabled = value;
            return this;
        }

        /**
         * Enables 'Location Tracking' which adds gps location of user's device to the result of capturing. By default, its value is <i>true</i>.
         *
         * @param enabled {@link Boolean}
         * @return {@link Builder}
         */
        public Builder setLocationTrackingEnabled(boolean enabled) {
            locationTrackingEnabled = enabled;
            return this;
        }

        /**
         * Sets if back camera has to be used as front camera
         *
         * @param value <i>boolean</i>: <i>true</i> to use, <i>false</i> otherwise
         * @return {@link Builder}
         */
        public Builder setUseBackCameraInFront(boolean value) {
            useBackCameraInFront = value;
            return this;
        }

        /**
         * Has no effect; use {@link #setRecordingProcess(RecordingProcess)} instead.
         *
         * @param value {@link Boolean}
         * @return {@link Builder}
         */
        @Deprecated
        public Builder setRecordingProcess(boolean value) {
            // Does nothing and leaves recordingProcess unchanged.
            return this;
        }

        /**
         * Sets video processing mode for liveness
         *
         * @param value {@link RecordingProcess}
         * @return {@link Builder}
         */
        public Builder setRecordingProcess(RecordingProcess value) {
            recordingProcess = value;
            return this;
        }

        /**
         * @param tag {@link String} tag that describes this instance
         * @return {@link Builder}
         */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Sets an array of steps to skip.
         * By default it has a size of 0.
         *
         * @param skipSteps {@link LivenessSkipStep} for each steps
         * @return {@link Builder}
         */
        public Builder setSkipStep(LivenessSkipStep... skipSteps) {
            // Stored by reference and may be null. Null is parceled as a count of 0.
            this.skipSteps = skipSteps;
            return this;
        }

        /**
         * @param value specifying {@link LivenessType} to get liveness score
         * @return {@link Builder}
         */
        public Builder setType(LivenessType value) {
            type = value;
            return this;
        }

        /**
         * Sets if copyright has to be shown. By default, it is <i>true</i>.
         *
         * @param value {@link Boolean}
         * @return {@link Builder}
         */
        public Builder setCopyright(boolean value) {
            copyright = value;
            return this;
        }

        /**
         * Customize screens depending on the device orientation
         *
         * @param screenOrientations {@link ScreenOrientation} for each screen
         * @return {@link Builder}
         */
        public Builder setScreenOrientation(ScreenOrientation... screenOrientations) {
            screenOrientation = screenOrientations;
            return this;
        }

        /**
         * Sets default vibrate behaviour
         *
         * @param value <i>boolean</i> <i>true</i> if default device vibrate is on a step, <i>false</i> otherwise
         * @return {@link Builder}
         */
        public Builder setVibrateOnStep(boolean value) {
            vibrateOnStep = value;
            return this;
        }

        /**
         * Sets some optional information in the {@link JSONObject} format
         *
         * @param value {@link JSONObject} some optional information
         * @return {@link Builder}
         */
        public Builder setMetadata(JSONObject value) {
            metadata = value;
            return this;
        }

        /**
         * Builds an instance
         *
         * @return {@link LivenessConfiguration}
         */
        public LivenessConfiguration build() {
            // These checks change the builder itself. After a non-PASSIVE build, calling
            // setType(PASSIVE) and building again does not bring back the earlier switch, camera
            // id or torch values.
            if (cameraSwitchEnabled && type != LivenessType.PASSIVE)
                cameraSwitchEnabled = false;
            if (cameraId != -1 && type != LivenessType.PASSIVE)
                cameraId = -1;
            if (torchButtonEnabled && type != LivenessType.PASSIVE)
                torchButtonEnabled = false;
            return new LivenessConfiguration(this);
        }

        /**
         * Same rules as the face capture reader: the size must match the written count, and each
         * ordinal must lie within ScreenOrientation's range.
         */
        static Builder readScreenOrientations(Builder builder, int screenOrientationSize, Parcel in) {
            int[] screenOrientationInt = new int[screenOrientationSize];
            in.readIntArray(screenOrientationInt);
            ScreenOrientation[] screenOrientations = new ScreenOrientation[screenOrientationSize];
            for (int i = 0; i < screenOrientationSize; i++) {
                screenOrientations[i] = ScreenOrientation.values()[screenOrientationInt[i]];
            }
            return builder.setScreenOrientation(screenOrientations);
        }

        /**
         * The size must match the count written before the array. An ordinal outside
         * LivenessSkipStep's range throws ArrayIndexOutOfBoundsException.
         */
        static Builder readSkipSteps(Builder builder, int skipStepSize, Parcel in) {
            int[] skipStepsInt = new int[skipStepSize];
            in.readIntArray(skipStepsInt);
            LivenessSkipStep[] skipSteps = new LivenessSkipStep[skipStepSize];
            for (int i = 0; i < skipStepSize; i++) {
                skipSteps[i] = LivenessSkipStep.values()[skipStepsInt[i]];
            }
            return builder.setSkipStep(skipSteps);
        }

        /**
         * This sets the flag without the -1 check in setCameraRotationAngle, so a parcel with flag
         * false, or with an angle of -1, is restored exactly.
         */
        static Builder setCameraRotationAngleSet(Builder builder, boolean value) {
            builder.cameraRotationAngleSet = value;
            return builder;
        }
    }
}

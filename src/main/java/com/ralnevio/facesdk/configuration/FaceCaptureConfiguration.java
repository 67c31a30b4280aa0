package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnevio.facesdk.enums.ScreenOrientation;
import com.ralnevio.facesdk.fragment.FaceUiFragment;

/**
 * Class which configures a face capture process flow
 */
public final class FaceCaptureConfiguration extends CameraConfiguration {
    /**
     * These stay null when unset. The builder's non-positive values never reach these fields.
     */
    private final Float holdStillDuration;
    private final Float timeout;
    private final boolean detectOcclusion;
    private final boolean showFaceAnimation;

    protected FaceCaptureConfiguration(Builder builder) {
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

        // Any value not above 0 becomes null: the builder default -1, setTimeout(0), or NaN, since
        // NaN > 0 is false. For example, 2.5f is kept and -3f becomes null.
        timeout = builder.timeout > 0 ? builder.timeout : null;
        holdStillDuration = builder.holdStillDuration > 0 ? builder.holdStillDuration : null;
        detectOcclusion = builder.detectOcclusion;
        showFaceAnimation = builder.showFaceAnimation;
    }

    /**
     * @return <i>float</i> time in seconds, or <i>null</i> if it is not set
     */
    public Float getHoldStillDuration() {
        return holdStillDuration;
    }

    /**
     * @return <i>float</i> time in seconds, or <i>null</i> if it is not set
     */
    public Float getTimeout() {
        return timeout;
    }

    /**
     * @return <i>true</i> if detection of face occlusion is enabled, <i>false</i> otherwise
     */
    public boolean isDetectOcclusion() {
        return detectOcclusion;
    }

    /**
     * @return <i>true</i> if default face animation at the success step is enabled, <i>false</i> otherwise
     */
    public boolean isShowFaceAnimation() {
        return showFaceAnimation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Null is written as -1f, which the constructor's "> 0" check turns back into null when
        // the value is passed through a Builder again.
        dest.writeFloat(timeout != null ? timeout : -1f);
        dest.writeFloat(holdStillDuration != null ? holdStillDuration : -1f);
        dest.writeString(String.valueOf(detectOcclusion));
        dest.writeString(String.valueOf(showFaceAnimation));
    }

    /**
     * Parcelable requires this creator to read fields in exactly the order the writeToParcel chain
     * writes them.
     */
    public static final Parcelable.Creator<FaceCaptureConfiguration> CREATOR = new FaceCaptureConfigurationCreator();

    /**
     * Class builder for {@link FaceCaptureConfiguration}
     */
    public static class Builder {
        private Class registeredUiFragmentClass;
        /**
         * -1 is the default camera id and is passed through unchanged. This builder never resets
         * it.
         */
        private int cameraId = -1;
        private boolean cameraSwitchEnabled;
        private boolean torchButtonEnabled = true;
        private boolean closeButtonEnabled = true;
        /**
         * The default of 0 is only reported once cameraRotationAngleSet is true.
         */
        private int cameraRotationAngle;
        private boolean cameraRotationAngleSet;
        /**
         * -1 marks "unset". Any value at or below 0 ends up as null in the built configuration.
         */
        private float timeout = -1f;
        private float holdStillDuration = -1f;
        private boolean copyright = true;
        /**
         * Null by default. It is parceled as a count of 0 and read back as an empty array.
         */
        private ScreenOrientation[] screenOrientation;
        private boolean vibrateOnStep = true;
        private boolean detectOcclusion = true;
        private boolean showFaceAnimation = true;

        public Builder() {

        }

        /**
         * Sets a custom fragment class as camera UI for face capture
         *
         * @param clazz {@link Class} of custom fragment
         * @return {@link Builder}
         */
        public Builder registerUiFragmentClass(Class<? extends FaceUiFragment> clazz) {
            registeredUiFragmentClass = clazz;
            return this;
        }

        /**
         * Sets an ID of camera that 'Camera Switch' button use.
         * By default, its value is -1.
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
         *
         * @param cameraRotationAngle <i>int</i> camera rotation angle in degrees
         * @return {@link Builder}
         */
        public Builder setCameraRotationAngle(int cameraRotationAngle) {
            // Every value marks the angle as set, including -1. The liveness builder ignores -1
            // instead.
            this.cameraRotationAngleSet = true;
            this.cameraRotationAngle = cameraRotationAngle;
            return this;
        }

        /**
         * Sets 'Camera Switch' button visibility in UI. By default, the button is hidden and its value is <i>false</i>.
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
         * Sets 'Torch' button visibility in UI. By default, the button is visible and its value is <i>true</i>.
         *
         * @param value <i>boolean</i>: <i>true</i> to show button, <i>false</i> to hide
         * @return {@link Builder}
         */
        public Builder setTorchButtonEnabled(boolean value) {
            torchButtonEnabled = value;
            return this;
        }

        /**
         * Sets maximum time in seconds the face is in frame.
         * Values not greater than 0 leave it unset.
         *
         * @param seconds {@link Float} time in seconds
         * @return {@link Builder}
         */
        public Builder setTimeout(float seconds) {
            // No check is made here. Non-positive values are mapped to null when the configuration
            // is built.
            timeout = seconds;
            return this;
        }

        /**
         * Sets duration of the face being still in the frame, triggering the capture.
         * Values not greater than 0 leave it unset.
         *
         * @param seconds {@link Float} time in seconds
         * @return {@link Builder}
         */
        public Builder setHoldStillDuration(float seconds) {
            holdStillDuration = seconds;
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
            // The array is kept by reference. Calling with no arguments stores an empty array, not
            // null.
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
         * Enables detection of occlusion on face, such as masks or sunglasses
         *
         * @param enabled <i>boolean</i> <i>true</i> if occlusion detection is on, <i>false</i> otherwise
         * @return {@link Builder}
         */
        public Builder setDetectOcclusion(boolean enabled) {
            detectOcclusion = enabled;
            return this;
        }

        /**
         * Enables or disables default face animation at the success step
         *
         * @param enabled <i>boolean</i> <i>true</i> if face animation enabled, <i>false</i> otherwise
         * @return {@link Builder}
         */
        public Builder setShowFaceAnimation(boolean enabled) {
            showFaceAnimation = enabled;
            return this;
        }

        /**
         * Builds an instance
         *
         * @return {@link FaceCaptureConfiguration}
         */
        public FaceCaptureConfiguration build() {
            return new FaceCaptureConfiguration(this);
        }

        public Builder self() {
            return this;
        }

        /**
         * The size must match the count written before the array, because Parcel.readIntArray
         * rejects a buffer of a different length. An ordinal outside ScreenOrientation's range
         * throws ArrayIndexOutOfBoundsException.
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
         * This restores the flag directly, because setCameraRotationAngle would always set it to
         * true. A parcel can carry an angle whose flag is false.
         */
        static Builder setCameraRotationAngleSet(Builder builder, boolean value) {
            builder.cameraRotationAngleSet = value;
            return builder;
        }
    }
}

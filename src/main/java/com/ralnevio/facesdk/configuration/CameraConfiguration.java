/*
 * Holds the camera and UI settings shared by face capture and liveness configurations, and writes
 * them into a Parcel after the base class's fields. Subclass constructors pass every value through
 * the protected constructor, and the getters return them, except the rotation angle, which is
 * reported only when its flag is set. writeToParcel uses a fixed field order: booleans go out as
 * strings, and each orientation goes out as its ordinal, preceded by a count. Any reader must
 * consume the fields in exactly that order.
 */
package com.ralnevio.facesdk.configuration;

import android.os.Parcel;

import com.ralnevio.facesdk.enums.ScreenOrientation;
import com.ralnevio.facesdk.fragment.FaceUiFragment;

/**
 * Base configuration class for {@link FaceCaptureConfiguration} and {@link LivenessConfiguration}
 */
public abstract class CameraConfiguration extends BaseConfiguration {
    private final int cameraId;
    private final int cameraRotationAngle;
    /**
     * Decides whether getCameraRotationAngle exposes cameraRotationAngle; the angle itself is
     * stored either way.
     */
    private final boolean cameraRotationAngleEnabled;
    private final boolean cameraSwitchEnabled;
    private final boolean closeButtonEnabled;
    private final boolean torchButtonEnabled;
    private final Class registeredUiFragmentClass;
    /**
     * May be null; the constructor keeps the array reference it was given.
     */
    private final ScreenOrientation[] screenOrientation;
    private final boolean copyright;
    private final boolean vibrateOnSteps;

    protected CameraConfiguration(
            int cameraId,
            boolean cameraSwitchEnabled,
            Class<? extends FaceUiFragment> registeredUiFragmentClass,
            boolean torchButtonEnabled,
            boolean closeButtonEnabled,
            boolean copyright,
            ScreenOrientation[] screenOrientation,
            boolean vibrateOnSteps,
            boolean cameraRotationAngleEnabled,
            int cameraRotationAngle
    ) {
        super();
        this.cameraId = cameraId;
        this.cameraSwitchEnabled = cameraSwitchEnabled;
        this.torchButtonEnabled = torchButtonEnabled;
        this.closeButtonEnabled = closeButtonEnabled;
        this.registeredUiFragmentClass = registeredUiFragmentClass;
        this.copyright = copyright;
        this.screenOrientation = screenOrientation;
        this.vibrateOnSteps = vibrateOnSteps;
        this.cameraRotationAngle = cameraRotationAngle;
        this.cameraRotationAngleEnabled = cameraRotationAngleEnabled;
    }

    /**
     * @return <i>true</i> if 'Camera Switch' button is enabled, <i>false</i> otherwise
     */
    public boolean isCameraSwitchEnabled() {
        return cameraSwitchEnabled;
    }

    /**
     * @return <i>true</i> if 'Close' button is enabled, <i>false</i> otherwise
     */
    public boolean isCloseButtonEnabled() {
        return closeButtonEnabled;
    }

    /**
     * @return <i>true</i> if 'Torch' button is enabled, <i>false</i> otherwise
     */
    public boolean isTorchButtonEnabled() {
        return torchButtonEnabled;
    }

    /**
     * @return {@link Class} of registered fragment for capture UI
     */
    public Class<? extends FaceUiFragment> getRegisteredUiFragmentClass() {
        return registeredUiFragmentClass;
    }

    /**
     * @return <i>int</i> camera id
     */
    public int getCameraId() {
        return cameraId;
    }

    /**
     * @return <i>int</i> camera rotation angle in degrees,
     * or <i>null</i> if it is not set
     */
    public Integer getCameraRotationAngle() {
        // Returns a boxed value so that an unset angle can be null: with the flag false and the
        // angle 90, the result is null.
        return cameraRotationAngleEnabled ? cameraRotationAngle : null;
    }

    /**
     * @return received {@link ScreenOrientation}
     */
    public ScreenOrientation[] getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * @return <i>true</i> if Copyright has to be shown, <i>false</i> otherwise.
     */
    public boolean hasCopyright() {
        return copyright;
    }

    public boolean isVibrateOnSteps() {
        return vibrateOnSteps;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first so that a reader sees the same sequence.
        super.writeToParcel(dest, flags);

        dest.writeInt(getCameraId());
        // String.valueOf writes "true" or "false", so the reader must parse these strings back
        // rather than read a boolean or int.
        dest.writeString(String.valueOf(isCameraSwitchEnabled()));
        dest.writeString(String.valueOf(isTorchButtonEnabled()));
        dest.writeString(String.valueOf(isCloseButtonEnabled()));
        dest.writeString(String.valueOf(hasCopyright()));
        dest.writeSerializable(getRegisteredUiFragmentClass());

        // The length goes out before the array so the reader can size its buffer; a null array is
        // written as length 0 followed by an empty array.
        dest.writeInt(getScreenOrientation() != null ? getScreenOrientation().length : 0);
        int[] screenOrientationInt;
        if (screenOrientation != null) {
            screenOrientationInt = new int[screenOrientation.length];
            for (int i = 0; i < screenOrientation.length; i++) {
                // Ordinals tie the parcel to the enum's declaration order; for example, a second
                // constant is stored as 1, so reordering the constants changes what is decoded.
                screenOrientationInt[i] = screenOrientation[i].ordinal();
            }
        } else {
            screenOrientationInt = new int[0];
        }
        dest.writeIntArray(screenOrientationInt);
        dest.writeString(String.valueOf(vibrateOnSteps));
        // The raw angle and its flag are written separately, bypassing the null-returning getter,
        // so the angle is written even when the flag is false.
        dest.writeInt(cameraRotationAngle);
        dest.writeString(String.valueOf(cameraRotationAngleEnabled));
    }
}

/*
 * Rebuilds a FaceCaptureConfiguration from a Parcel. It reads fields in one fixed sequence and
 * passes each to the matching Builder setter, so the write side must use the same sequence and
 * types.
 */
package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

public final class FaceCaptureConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Nested calls run innermost first, giving this read order: camera id, four flags, UI
        // fragment class, a count passed with the parcel to readScreenOrientations, vibrate flag,
        // rotation angle, rotation-angle-set flag, timeout, hold-still duration, two flags. Flags
        // are strings, and parseBoolean gives false for null.
        return FaceCaptureConfiguration.Builder.setCameraRotationAngleSet(FaceCaptureConfiguration.Builder.readScreenOrientations(new FaceCaptureConfiguration.Builder()
                .setCameraId(parcel.readInt())
                .setCameraSwitchEnabled(Boolean.parseBoolean(parcel.readString()))
                .setTorchButtonEnabled(Boolean.parseBoolean(parcel.readString()))
                .setCloseButtonEnabled(Boolean.parseBoolean(parcel.readString()))
                .setCopyright(Boolean.parseBoolean(parcel.readString()))
                .registerUiFragmentClass((Class) parcel.readSerializable()), parcel.readInt(), parcel)
                .setVibrateOnStep(Boolean.parseBoolean(parcel.readString()))
                .setCameraRotationAngle(parcel.readInt()), Boolean.parseBoolean(parcel.readString()))
                .setTimeout(parcel.readFloat())
                .setHoldStillDuration(parcel.readFloat())
                .setDetectOcclusion(Boolean.parseBoolean(parcel.readString()))
                .setShowFaceAnimation(Boolean.parseBoolean(parcel.readString())).build();
    }

    @Override
    public final Object[] newArray(int size) {
        return new FaceCaptureConfiguration[size];
    }
}

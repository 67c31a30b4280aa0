/*
 * Rebuilds a LivenessConfiguration from a Parcel by reading a fixed field sequence into a Builder.
 * The sequence includes enum names, two nested count-plus-parcel reads and an optional JSON
 * metadata string.
 */
package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnevio.facesdk.enums.LivenessType;
import com.ralnevio.facesdk.enums.RecordingProcess;

import org.json.JSONException;
import org.json.JSONObject;

public final class LivenessConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // These three values come first in the parcel but are applied late in the chain, so they
        // are read into locals to keep the parcel position correct.
        int cameraId = parcel.readInt();
        boolean cameraSwitchEnabled = Boolean.parseBoolean(parcel.readString());
        boolean torchButtonEnabled = Boolean.parseBoolean(parcel.readString());
        // After the UI fields and screen orientations come the attempts count, location flag,
        // processing fragment class, RecordingProcess name, tag, skip steps and LivenessType name.
        // valueOf throws on an unknown or null name.
        LivenessConfiguration.Builder builder = LivenessConfiguration.Builder.readSkipSteps(LivenessConfiguration.Builder.setCameraRotationAngleSet(LivenessConfiguration.Builder.readScreenOrientations(new LivenessConfiguration.Builder()
                .setCloseButtonEnabled(Boolean.parseBoolean(parcel.readString()))
                .setCopyright(Boolean.parseBoolean(parcel.readString()))
                .registerUiFragmentClass((Class) parcel.readSerializable()), parcel.readInt(), parcel)
                .setVibrateOnStep(Boolean.parseBoolean(parcel.readString()))
                .setCameraRotationAngle(parcel.readInt()), Boolean.parseBoolean(parcel.readString()))
                .setAttemptsCount(parcel.readInt())
                .setLocationTrackingEnabled(Boolean.parseBoolean(parcel.readString()))
                .registerProcessingFragment((Class) parcel.readSerializable())
                .setRecordingProcess(RecordingProcess.valueOf(parcel.readString()))
                .setTag(parcel.readString()), parcel.readInt(), parcel)
                .setType(LivenessType.valueOf(parcel.readString()))
                .setCameraSwitchEnabled(cameraSwitchEnabled)
                .setTorchButtonEnabled(torchButtonEnabled)
                .setCameraId(cameraId)
                .setUseBackCameraInFront(Boolean.parseBoolean(parcel.readString()));
        // A null string means no metadata. Malformed JSON is dropped and leaves the builder
        // without metadata rather than failing the whole read.
        String metadata = parcel.readString();
        if (metadata != null) {
            try {
                builder = builder.setMetadata(new JSONObject(metadata));
            } catch (JSONException ignored) {
            }
        }
        return builder.build();
    }

    @Override
    public final Object[] newArray(int size) {
        return new LivenessConfiguration[size];
    }
}

package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the face SDK configurations: they travel to the capture screens as Parcelables. The base
 * itself holds nothing, so subclasses write their fields from the start of the parcel.
 */
public abstract class BaseConfiguration implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Builds a default MatchFacesConfiguration without reading anything from the Parcel.
 */
package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

public final class MatchFacesConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new MatchFacesConfiguration.Builder().build();
    }

    @Override
    public final Object[] newArray(int size) {
        return new MatchFacesConfiguration[size];
    }
}

/*
 * Holds the two settings of a face matching request, fixed once built. Callers set them on the
 * nested Builder and call build, which copies them into a new instance that the getters read. One
 * Builder can build several instances, each taking the values set at that moment.
 */
package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnevio.facesdk.enums.ProcessingMode;

/**
 * Settings of a face matching request: on the device core or through the service, and whether the
 * location goes with it.
 */
public class MatchFacesConfiguration extends BaseConfiguration {
    public static final Parcelable.Creator<MatchFacesConfiguration> CREATOR = new MatchFacesConfigurationCreator();

    private final ProcessingMode processingMode;
    private final boolean locationTrackingEnabled;

    /**
     * Private, so the Builder is the only way to make one; the fields are copied here, so later
     * setter calls on the same Builder do not change this instance.
     */
    private MatchFacesConfiguration(Builder builder) {
        processingMode = builder.processingMode;
        locationTrackingEnabled = builder.locationTrackingEnabled;
    }

    public ProcessingMode getProcessingMode() {
        return processingMode;
    }

    public boolean isLocationTrackingEnabled() {
        return locationTrackingEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static class Builder {
        /**
         * Defaults used when a setter is never called: processing through the service, with
         * location tracking on.
         */
        private ProcessingMode processingMode = ProcessingMode.ONLINE;
        private boolean locationTrackingEnabled = true;

        public Builder setProcessingMode(ProcessingMode processingMode) {
            this.processingMode = processingMode;
            return this;
        }

        public Builder setLocationTrackingEnabled(boolean enabled) {
            this.locationTrackingEnabled = enabled;
            return this;
        }

        public MatchFacesConfiguration build() {
            return new MatchFacesConfiguration(this);
        }
    }
}

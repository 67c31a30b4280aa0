package com.ralnevio.facesdk.configuration;

import com.ralnevio.common.config.LicenseConfig;

/**
 * Class to configure initialization process
 */
public class InitializationConfiguration extends LicenseConfig {

    protected InitializationConfiguration(Builder builder) {
        super(builder.license);
        // licenseUpdate is a Boolean, so null means it was never set. In that case
        // setLicenseUpdate is not called and LicenseConfig keeps its own value.
        if (builder.licenseUpdate != null)
            setLicenseUpdate(builder.licenseUpdate);
    }

    @Override
    public String getApiVersion() {
        // Always null here, unlike the BLE device configuration.
        return null;
    }

    /**
     * {@link InitializationConfiguration} builder to adjust some parameters before the initialisation
     */
    public static class Builder {
        private final byte[] license;
        private Boolean licenseUpdate;


        /**
         * Set license to initialize the SDK
         *
         * @param license raw license bytes
         */
        public Builder(byte[] license) {
            // The array is stored as given. Changes the caller makes to it later remain visible.
            this.license = license;
        }

        /**
         * Update or not the license during the initialization
         *
         * @param licenseUpdate <i>boolean</i> <i>true</i> to update license, <i>false</i> otherwise
         * @return {@link Builder}
         */
        public Builder setLicenseUpdate(boolean licenseUpdate) {
            this.licenseUpdate = licenseUpdate;
            return this;
        }

        /**
         * Builds {@link InitializationConfiguration}
         *
         * @return {@link InitializationConfiguration}
         */
        public InitializationConfiguration build() {
            return new InitializationConfiguration(this);
        }
    }
}

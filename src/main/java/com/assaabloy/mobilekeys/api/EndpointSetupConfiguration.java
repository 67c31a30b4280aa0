/*
 * Carries optional settings for endpoint setup, application properties and a setup AKE key,
 * assembled through Builder; build passes the builder's current values to a new instance.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey;

public class EndpointSetupConfiguration {
    private final ApplicationProperty[] applicationProperties;
    private final SetupAkeKey setupAkeKey;

    private EndpointSetupConfiguration(ApplicationProperty[] applicationProperties, SetupAkeKey setupAkeKey) {
        this.applicationProperties = applicationProperties;
        this.setupAkeKey = setupAkeKey;
    }

    public ApplicationProperty[] applicationProperties() {
        return applicationProperties;
    }

    public SetupAkeKey setupAkeKey() {
        return setupAkeKey;
    }

    public static class Builder {
        /**
         * Defaults to an empty array so a configuration with no properties set yields an empty
         * array rather than null.
         */
        private ApplicationProperty[] applicationProperties = new ApplicationProperty[0];
        private SetupAkeKey setupAkeKey;

        /**
         * Calling with no arguments stores an empty array; the array passed is kept as is.
         */
        public Builder setApplicationProperties(ApplicationProperty... properties) {
            this.applicationProperties = properties;
            return this;
        }

        public Builder setSetupAkeKey(SetupAkeKey setupAkeKey) {
            this.setupAkeKey = setupAkeKey;
            return this;
        }

        public EndpointSetupConfiguration build() {
            return new EndpointSetupConfiguration(applicationProperties, setupAkeKey);
        }
    }
}

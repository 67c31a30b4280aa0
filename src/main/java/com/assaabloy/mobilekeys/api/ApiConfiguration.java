/*
 * Holds the application's settings for the SDK, made through Builder: the setters fill the
 * builder, and build copies its four fields into a new ApiConfiguration. Any field left unset
 * stays null.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.Environment;

public class ApiConfiguration {
    private final String applicationId;
    private final String applicationDescription;
    /**
     * Stored and returned as the same array the builder was given.
     */
    private final byte[] csrAttributes;
    private final Environment environment;

    /**
     * Reads the builder's fields at construction, so later builder changes do not affect this
     * instance; a later build gives a new one with them.
     */
    private ApiConfiguration(Builder builder) {
        this.applicationId = builder.applicationId;
        this.applicationDescription = builder.applicationDescription;
        this.csrAttributes = builder.csrAttributes;
        this.environment = builder.environment;
    }

    public String applicationId() {
        return applicationId;
    }

    public String applicationDescription() {
        return applicationDescription;
    }

    public byte[] csrAttributes() {
        return csrAttributes;
    }

    /** The server to use, or null to take it from the invitation code. */
    public Environment environment() {
        return environment;
    }

    public static class Builder {
        private String applicationId;
        private String applicationDescription;
        private byte[] csrAttributes;
        private Environment environment;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public Builder setCsrAttributes(byte[] csrAttributes) {
            this.csrAttributes = csrAttributes;
            return this;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        /**
         * Does no validation; each call returns a new instance from the builder's current values.
         */
        public ApiConfiguration build() {
            return new ApiConfiguration(this);
        }
    }
}

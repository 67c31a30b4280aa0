/*
 * Holds what a scanner run starts from, built through the nested Builder. The Builder fills one
 * ScannerConfig instance and returns that same instance from build. The Builder can start either
 * from a scenario name or from an online processing configuration. Each constructor sets only its
 * own field, so the other one stays null.
 */
package com.ralnevio.documentreader.api.config;

import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;

/**
 * What a scanner run starts with: the scenario, the camera and the optional online processing.
 */
public class ScannerConfig {
    private String scenario;
    private String cameraId;
    private OnlineProcessingConfig onlineProcessingConfig;
    private Bitmap livePortrait;
    private Bitmap extPortrait;

    public String getScenario() {
        return scenario;
    }

    public String getCameraId() {
        return cameraId;
    }

    public OnlineProcessingConfig getOnlineProcessingConfig() {
        return onlineProcessingConfig;
    }

    public Bitmap getLivePortrait() {
        return livePortrait;
    }

    public Bitmap getExtPortrait() {
        return extPortrait;
    }

    public static class Builder {
        private final ScannerConfig config = new ScannerConfig();

        /**
         * Leaves onlineProcessingConfig null.
         */
        public Builder(String scenario) {
            config.scenario = scenario;
        }

        /**
         * Leaves scenario null. Only onlineProcessingConfig is set here.
         */
        public Builder(OnlineProcessingConfig onlineProcessingConfig) {
            config.onlineProcessingConfig = onlineProcessingConfig;
        }

        /**
         * cameraId stays null unless this is called. The setters return the same Builder for
         * chaining.
         */
        public Builder setCameraId(String cameraId) {
            config.cameraId = cameraId;
            return this;
        }

        public Builder setLivePortrait(Bitmap livePortrait) {
            config.livePortrait = livePortrait;
            return this;
        }

        public Builder setExtPortrait(Bitmap extPortrait) {
            config.extPortrait = extPortrait;
            return this;
        }

        /**
         * Returns the single instance the Builder has been writing into, so later setter calls
         * still change it.
         */
        public ScannerConfig build() {
            return config;
        }
    }
}

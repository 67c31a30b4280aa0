/*
 * Collects optional run settings in nullable public fields and turns them into a JSONObject for
 * the core. Each field goes under a key of the same name through JsonUtil.safePutObjectValue. The
 * nested backend config is reduced to its url alone.
 */
package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.internal.utils.JsonUtil;

import org.json.JSONObject;

/**
 * Settings of a recognition run, handed to the core as JSON.
 */
public class ProcessParam {
    public String scenario;
    public Boolean multipageProcessing;
    public String dateFormat;
    public Boolean logs;
    public Boolean debugSaveLogs;
    public Boolean manualCrop;
    public Integer timeout;
    public BackendProcessingConfig backendProcessingConfig;

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /**
     * Null counts as off: logging is on only when logs was set to true, and manualCrop is read the
     * same way below.
     */
    public boolean isLogEnable() {
        return logs != null && logs;
    }

    public boolean isManualCropAvailable() {
        return manualCrop != null && manualCrop;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        JsonUtil.safePutObjectValue(json, "scenario", scenario);
        JsonUtil.safePutObjectValue(json, "multipageProcessing", multipageProcessing);
        JsonUtil.safePutObjectValue(json, "dateFormat", dateFormat);
        JsonUtil.safePutObjectValue(json, "logs", logs);
        JsonUtil.safePutObjectValue(json, "debugSaveLogs", debugSaveLogs);
        JsonUtil.safePutObjectValue(json, "manualCrop", manualCrop);
        JsonUtil.safePutObjectValue(json, "timeout", timeout);
        // Only the nested config's url is written, under the backendProcessingConfig key, so the
        // core gets a string rather than an object; no key is written when no config is set.
        if (backendProcessingConfig != null)
            JsonUtil.safePutObjectValue(json, "backendProcessingConfig", backendProcessingConfig.url);
        return json;
    }

    /**
     * Where the backend session of a run is kept.
     */
    public static class BackendProcessingConfig {
        public final String url;

        public BackendProcessingConfig(String url) {
            this.url = url;
        }
    }
}

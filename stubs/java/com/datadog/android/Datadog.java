// Plain stand-in for the Datadog SDK registry of named instances: nothing is collected or sent anywhere.
package com.datadog.android;

import java.util.HashMap;
import java.util.Map;

public final class Datadog {
    private static final Map<String, SdkCore> INSTANCES = new HashMap<>();

    private Datadog() {
    }

    public static synchronized SdkCore initialize(String instanceName) {
        SdkCore core = INSTANCES.get(instanceName);
        if (core == null) {
            core = new SdkCore(instanceName);
            INSTANCES.put(instanceName, core);
        }
        return core;
    }

    public static synchronized boolean isInitialized(String instanceName) {
        return INSTANCES.containsKey(instanceName);
    }

    public static synchronized SdkCore getInstance(String instanceName) {
        SdkCore core = INSTANCES.get(instanceName);
        // An unknown name gives a fresh, unstored SdkCore on each call, unlike Datadog, which
        // returns a no-op core.
        return core != null ? core : new SdkCore(instanceName);
    }

    public static synchronized void stopInstance(String instanceName) {
        INSTANCES.remove(instanceName);
    }
}

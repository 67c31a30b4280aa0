// Plain stand-in for a Datadog SDK instance: keeps the global attributes set on it.
package com.datadog.android;

import java.util.HashMap;
import java.util.Map;

public final class SdkCore {
    private final String name;
    private final Map<String, Object> attributes = new HashMap<>();

    SdkCore(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized void addAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public synchronized Map<String, Object> getAttributes() {
        return new HashMap<>(attributes);
    }
}

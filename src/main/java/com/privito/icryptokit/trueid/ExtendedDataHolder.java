package com.privito.icryptokit.trueid;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects too large for an Intent (scan results, page images) from one screen to the next.
 */
public class ExtendedDataHolder {

    private static ExtendedDataHolder instance;
    private final Map<String, Object> extras = new HashMap<>();

    public static synchronized ExtendedDataHolder getInstance() {
        if (instance == null) {
            instance = new ExtendedDataHolder();
        }
        return instance;
    }

    public void putExtra(String name, Object object) {
        extras.put(name, object);
    }

    public Object getExtra(String name) {
        return extras.get(name);
    }
}

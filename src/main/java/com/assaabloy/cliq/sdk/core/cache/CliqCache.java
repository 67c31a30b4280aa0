/*
 * Process-wide singleton that stores strings as UTF-8 bytes in a Storage; init must run before
 * getData, setData or removeData, which otherwise throw IllegalStateException.
 */
package com.assaabloy.cliq.sdk.core.cache;

import com.assaabloy.stg.android.util.datastorage.Storage;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's string cache over the storage given at init.
 */
public final class CliqCache {
    private static final CliqCache INSTANCE = new CliqCache();

    /**
     * Volatile so a Storage set by init on one thread is seen by others; calling init again
     * replaces it.
     */
    private volatile Storage storage;

    private CliqCache() {}

    public static CliqCache getInstance() {
        return INSTANCE;
    }

    public void init(Storage storage) {
        this.storage = storage;
    }

    public String getData(String key) {
        byte[] value = requireStorage().load(key);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    public void setData(String key, String value) {
        requireStorage().store(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public void removeData(String key) {
        requireStorage().delete(key);
    }

    private Storage requireStorage() {
        // Read once into a local so the null check and the returned value refer to the same
        // Storage even if init runs concurrently.
        Storage result = storage;
        if (result == null) {
            throw new IllegalStateException("CliqCache not initialized.");
        }
        return result;
    }
}

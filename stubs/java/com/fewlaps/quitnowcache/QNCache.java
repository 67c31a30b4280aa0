// Stand-in for quitnow-cache's QNCache (not served): an in-memory key-value cache with optional keep-alive.
package com.fewlaps.quitnowcache;

import java.util.concurrent.ConcurrentHashMap;

public class QNCache<T> {

    public static final long KEEPALIVE_FOREVER = 0;
    private final ConcurrentHashMap<String, Entry<T>> entries = new ConcurrentHashMap<>();
    private final long defaultKeepAliveMillis;

    private static final class Entry<T> {
        final T value;
        final long expiresAt;

        Entry(T value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    QNCache(long defaultKeepAliveMillis) {
        this.defaultKeepAliveMillis = defaultKeepAliveMillis;
    }

    public void set(String key, T value) {
        set(key, value, defaultKeepAliveMillis);
    }

    public void set(String key, T value, long keepAliveMillis) {
        if (value == null) {
            entries.remove(key);
            return;
        }
        long expiresAt = keepAliveMillis > 0 ? System.currentTimeMillis() + keepAliveMillis : Long.MAX_VALUE;
        entries.put(key, new Entry<>(value, expiresAt));
    }

    public T get(String key) {
        Entry<T> entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.expiresAt < System.currentTimeMillis()) {
            entries.remove(key);
            return null;
        }
        return entry.value;
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public boolean contains(String key) {
        return get(key) != null;
    }

    public void removeAll() {
        entries.clear();
    }

    public static class Builder {
        private long keepAlive = KEEPALIVE_FOREVER;

        public Builder setDefaultKeepaliveMillis(long millis) {
            keepAlive = millis;
            return this;
        }

        public <T> QNCache<T> build() {
            return new QNCache<>(keepAlive);
        }
    }
}

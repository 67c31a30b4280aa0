/*
 * Lazily builds one shared LivenessCoreWrapper and returns it on later calls. A
 * NullPointerException during construction yields null, and the next call tries again.
 */
package com.ralnevio.facesdk.api;

public abstract class CoreProvider {
    public static LivenessCoreWrapper instance;

    public static LivenessCoreWrapper getInstance() {
        if (instance != null) return instance;

        try {
            instance = new LivenessCoreWrapper();
            return instance;
        } catch (NullPointerException e) {
            return null;
        }
    }
}

/*
 * Keeps three listener sets per instance. On each notification it calls the blocking listeners
 * right away, then queues one task per background listener on a handler thread shared by all
 * instances, then one task per UI listener on the main looper. The sets are copy-on-write, so
 * registering or unregistering during a notification is allowed and each loop sees a snapshot;
 * adding the same listener twice has no effect.
 */
package com.assaabloy.stg.android.util;

import android.os.Handler;
import android.os.Looper;

import com.assaabloy.stg.android.util.function.Consumer;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds listeners and notifies them: UI listeners on the main thread, background listeners on a
 * shared background thread, blocking listeners at once on the calling thread.
 */
public class SimpleListenerHandler<L> {
    /**
     * Created on first use by any instance and never cleared, and the shown code never quits its
     * thread.
     */
    private static Handler backgroundHandler;

    private final Set<L> uiListeners = new CopyOnWriteArraySet<>();
    private final Set<L> backgroundListeners = new CopyOnWriteArraySet<>();
    private final Set<L> blockingListeners = new CopyOnWriteArraySet<>();

    public void registerUiListener(L listener) {
        uiListeners.add(listener);
    }

    public void unregisterUiListener(L listener) {
        uiListeners.remove(listener);
    }

    public void registerBackgroundListener(L listener) {
        backgroundListeners.add(listener);
    }

    public void unregisterBackgroundListener(L listener) {
        backgroundListeners.remove(listener);
    }

    public void registerBlockingListener(L listener) {
        blockingListeners.add(listener);
    }

    public void unregisterBlockingListener(L listener) {
        blockingListeners.remove(listener);
    }

    public void notifyListeners(Consumer<L> notification) {
        // These run before anything is posted, so an exception from one of them ends the call
        // before any background or UI listener is queued.
        for (L listener : blockingListeners) {
            notification.accept(listener);
        }
        if (!backgroundListeners.isEmpty()) {
            Handler handler = getBackgroundHandler();
            for (L listener : backgroundListeners) {
                handler.post(() -> {
                    // A listener removed after posting is no longer called.
                    if (backgroundListeners.contains(listener)) {
                        notification.accept(listener);
                    }
                });
            }
        }
        if (!uiListeners.isEmpty()) {
            Handler handler = new Handler(Looper.getMainLooper());
            for (L listener : uiListeners) {
                handler.post(() -> {
                    if (uiListeners.contains(listener)) {
                        notification.accept(listener);
                    }
                });
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one background thread.
     */
    private static synchronized Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            backgroundHandler = BackgroundThreadHandler.createInstance();
        }
        return backgroundHandler;
    }
}

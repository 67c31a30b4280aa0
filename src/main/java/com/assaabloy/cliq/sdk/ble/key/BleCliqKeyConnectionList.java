/*
 * A live, filtered view of the key connections in range. UI or background listeners learn of each
 * addition and removal, and getSubList derives a narrower list from a predicate over the
 * connections.
 */
package com.assaabloy.cliq.sdk.ble.key;

import com.assaabloy.stg.android.util.function.Predicate;

import java.util.Collection;

/**
 * The key connections in range that match a filter, kept up to date.
 */
public interface BleCliqKeyConnectionList {
    interface Listener {
        void onAdded(BleCliqKeyConnection connection);

        void onRemoved(BleCliqKeyConnection connection);
    }

    Collection<BleCliqKeyConnection> getAll();

    boolean isEmpty();

    int size();

    void registerUiListener(Listener listener);

    void unregisterUiListener(Listener listener);

    void registerBackgroundListener(Listener listener);

    void unregisterBackgroundListener(Listener listener);

    BleCliqKeyConnectionList getSubList(Predicate<BleCliqKeyConnection> condition);
}

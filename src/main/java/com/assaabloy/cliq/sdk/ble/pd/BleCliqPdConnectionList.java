/*
 * Live collection of PD connections whose listeners hear each addition and removal on the UI or
 * the background side. getSubList derives a further list filtered by a predicate.
 */
package com.assaabloy.cliq.sdk.ble.pd;

import com.assaabloy.stg.android.util.function.Predicate;

import java.util.Collection;

/**
 * The PD connections in range that match a filter, kept up to date.
 */
public interface BleCliqPdConnectionList {
    interface Listener {
        void onAdded(BleCliqPdConnection connection);

        void onRemoved(BleCliqPdConnection connection);
    }

    Collection<BleCliqPdConnection> getAll();

    boolean isEmpty();

    int size();

    void registerUiListener(Listener listener);

    void unregisterUiListener(Listener listener);

    void registerBackgroundListener(Listener listener);

    void unregisterBackgroundListener(Listener listener);

    BleCliqPdConnectionList getSubList(Predicate<BleCliqPdConnection> condition);
}

/*
 * Maintains a live subset of the registry's connections, namely those in range that pass a filter,
 * keyed by address. It fills itself from the registry when built, then receives every connection
 * change through the registry's listener callback. Each such change becomes an onAdded or
 * onRemoved event for its own background and UI listeners. Sublists combine filters and subscribe
 * to the registry directly.
 */
package com.assaabloy.cliq.sdk.ble.key;

import com.assaabloy.cliq.sdk.core.util.ReadWriteSynchronizer;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.SimpleListenerHandler;
import com.assaabloy.stg.android.util.function.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

final class FilteredConnectionList implements BleCliqKeyConnectionList, BleCliqKeyConnectionRegistry.ConnectionListener {
    /**
     * Guarded by this list's own synchronizer, separate from the registry's.
     */
    private final Map<MacAddress, BleCliqKeyConnectionImp> connections = new HashMap<>();
    private final BleCliqKeyConnectionRegistry registry;
    private final Predicate<BleCliqKeyConnection> filter;
    private final SimpleListenerHandler<Listener> listeners = new SimpleListenerHandler<>();
    private final ReadWriteSynchronizer synchronizer = new ReadWriteSynchronizer();

    private FilteredConnectionList(BleCliqKeyConnectionRegistry connectionManager) {
        // The default filter accepts every connection, leaving only the in-range test.
        this(connectionManager, (ignored) -> true);
    }

    static FilteredConnectionList create(BleCliqKeyConnectionRegistry connectionManager) {
        FilteredConnectionList result = new FilteredConnectionList(connectionManager);
        // Registered after the constructor copied the current keys; resync then takes in a change
        // made in between.
        connectionManager.addListener(result);
        result.resync();
        return result;
    }

    static FilteredConnectionList create(BleCliqKeyConnectionRegistry connectionManager, Predicate<BleCliqKeyConnection> filter) {
        FilteredConnectionList result = new FilteredConnectionList(connectionManager, filter);
        connectionManager.addListener(result);
        result.resync();
        return result;
    }

    /**
     * First re-tests the keys already held, removing any that left range or stopped matching, then
     * offers each in-range registry key, adding any that is missing; keys already held and still
     * relevant produce no event.
     */
    private void resync() {
        // Copies under the read section because onConnectionChanged takes the write section for
        // each key.
        for (BleCliqKeyConnectionImp connection : synchronizer.performRead(() -> new ArrayList<>(connections.values()))) {
            onConnectionChanged(connection);
        }
        registry.forEachInRange(this::onConnectionChanged);
    }

    @Override
    public Collection<BleCliqKeyConnection> getAll() {
        return synchronizer.performRead(() -> new ArrayList<>(connections.values()));
    }

    @Override
    public void onConnectionChanged(BleCliqKeyConnectionImp connection) {
        MacAddress address = connection.getMacAddress();
        // Range and filter are evaluated before the write section is entered, so they do not run
        // while the section is held.
        boolean connectionIsRelevant = connection.isInRange() && filter.test(connection);
        boolean shouldAdd = false;
        boolean shouldRemove = false;
        synchronizer.beginWrite();
        try {
            // Example: a held key that left range gives contains true and relevant false, so it is
            // removed and onRemoved fires; held and still relevant changes nothing.
            boolean contains = connections.containsKey(address);
            shouldAdd = !contains && connectionIsRelevant;
            shouldRemove = contains && !connectionIsRelevant;
            if (shouldAdd) {
                connections.put(address, connection);
            } else if (shouldRemove) {
                connections.remove(address);
            }
        } finally {
            synchronizer.endWrite();
        }

        // Listeners are notified after endWrite, so a listener can read this list without running
        // inside the write section.
        if (shouldAdd) {
            listeners.notifyListeners(l -> l.onAdded(connection));
        } else if (shouldRemove) {
            listeners.notifyListeners(l -> l.onRemoved(connection));
        }
    }

    @Override
    public boolean isEmpty() {
        return synchronizer.performRead(connections::isEmpty);
    }

    @Override
    public int size() {
        return synchronizer.performRead(connections::size);
    }

    @Override
    public void registerBackgroundListener(Listener listener) {
        listeners.registerBackgroundListener(listener);
    }

    @Override
    public void unregisterBackgroundListener(Listener listener) {
        listeners.unregisterBackgroundListener(listener);
    }

    @Override
    public void registerUiListener(Listener listener) {
        listeners.registerUiListener(listener);
    }

    @Override
    public void unregisterUiListener(Listener listener) {
        listeners.unregisterUiListener(listener);
    }

    @Override
    public BleCliqKeyConnectionList getSubList(Predicate<BleCliqKeyConnection> condition) {
        // The sublist subscribes to the registry itself, not to this list; its filter requires
        // both this list's filter and the condition.
        return create(registry, (connection -> filter.test(connection) && condition.test(connection)));
    }

    private FilteredConnectionList(BleCliqKeyConnectionRegistry connectionManager, Predicate<BleCliqKeyConnection> filter) {
        this.registry = connectionManager;
        this.filter = filter;
        // Prefills without events, since no listener can be registered yet; forEachInRange only
        // yields in-range keys, matching the relevance test used later.
        connectionManager.forEachInRange(connection -> {
            if (filter.test(connection)) {
                connections.put(connection.getMacAddress(), connection);
            }
        });
    }
}

/*
 * Keeps a filtered, live set of the registry's connections and tells listeners when one joins or
 * leaves the set. The constructor fills the map from the registry's current connections. The
 * create methods then register the view with the registry and call resync. After that, every
 * registry update passes through onConnectionUpdated, which changes the map under the write lock
 * and notifies listeners after releasing it.
 */
package com.assaabloy.cliq.sdk.ble.pd;

import com.assaabloy.cliq.sdk.core.util.ReadWriteSynchronizer;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.SimpleListenerHandler;
import com.assaabloy.stg.android.util.function.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

final class BleCliqPdConnectionListView implements
        BleCliqPdConnectionList, BleCliqPdConnectionRegistry.ConnectionListener {

    private final BleCliqPdConnectionRegistry manager;
    private final Predicate<BleCliqPdConnection> filter;
    /**
     * Keyed by MAC address, so each address appears at most once; read and written only through
     * the synchronizer.
     */
    private final Map<MacAddress, BleCliqPdConnectionImpl> connections = new HashMap<>();
    private final SimpleListenerHandler<Listener> listeners = new SimpleListenerHandler<>();
    private final ReadWriteSynchronizer synchronizer = new ReadWriteSynchronizer();

    static BleCliqPdConnectionListView create(BleCliqPdConnectionRegistry manager) {
        BleCliqPdConnectionListView list = new BleCliqPdConnectionListView(manager);
        // Registered before resync so that no update is lost; an update applied twice does no
        // harm, because onConnectionUpdated acts only when membership changes.
        manager.addListener(list);
        list.resync();
        return list;
    }

    static BleCliqPdConnectionListView create(BleCliqPdConnectionRegistry manager,
                                              Predicate<BleCliqPdConnection> filter) {
        BleCliqPdConnectionListView list = new BleCliqPdConnectionListView(manager, filter);
        manager.addListener(list);
        list.resync();
        return list;
    }

    /**
     * Brings the set up to date with changes made between the initial snapshot and listener
     * registration.
     */
    private void resync() {
        ArrayList<BleCliqPdConnectionImpl> current =
                synchronizer.performRead(() -> new ArrayList<>(connections.values()));
        for (BleCliqPdConnectionImpl connection : current) {
            // Rechecks each stored entry and drops those that have left range or no longer pass
            // the filter.
            onConnectionUpdated(connection);
        }
        manager.forEachInRange(this::onConnectionUpdated);
    }

    private BleCliqPdConnectionListView(BleCliqPdConnectionRegistry manager) {
        this(manager, connection -> true);
    }

    private BleCliqPdConnectionListView(
            BleCliqPdConnectionRegistry manager, Predicate<BleCliqPdConnection> filter) {
        this.manager = manager;
        this.filter = filter;
        // Runs before the view is registered as a listener, so it has no locking.
        manager.forEachInRange(connection -> {
            if (filter.test(connection)) {
                connections.put(connection.getMacAddress(), connection);
            }
        });
    }

    @Override
    public Collection<BleCliqPdConnection> getAll() {
        return synchronizer.performRead(() -> new ArrayList<>(connections.values()));
    }

    @Override
    public boolean isEmpty() {
        return synchronizer.performRead(connections::isEmpty);
    }

    @Override
    public void registerBackgroundListener(Listener listener) {
        listeners.registerBackgroundListener(listener);
    }

    @Override
    public void registerUiListener(Listener listener) {
        listeners.registerUiListener(listener);
    }

    @Override
    public int size() {
        return synchronizer.performRead(connections::size);
    }

    @Override
    public void unregisterBackgroundListener(Listener listener) {
        listeners.unregisterBackgroundListener(listener);
    }

    @Override
    public void unregisterUiListener(Listener listener) {
        listeners.unregisterUiListener(listener);
    }

    @Override
    public void onConnectionUpdated(BleCliqPdConnectionImpl connection) {
        MacAddress address = connection.getMacAddress();
        boolean newInRange = connection.isInRange();
        // An out-of-range connection never matches, and the filter is not consulted for it.
        boolean newMatchesFilter = newInRange && filter.test(connection);

        boolean add = false;
        boolean remove = false;

        // The check and the change happen in one write section, so two concurrent updates for the
        // same address cannot both add it.
        synchronizer.beginWrite();
        try {
            boolean inList = connections.containsKey(address);
            add = !inList && newMatchesFilter;
            remove = inList && !newMatchesFilter;

            if (add) {
                connections.put(address, connection);
            } else if (remove) {
                connections.remove(address);
            }
        } finally {
            synchronizer.endWrite();
        }

        // Listeners run after the lock is released; an update for a connection already in the list
        // that still matches sets neither flag and sends no callback.
        if (add) {
            listeners.notifyListeners(listener -> listener.onAdded(connection));
        } else if (remove) {
            listeners.notifyListeners(listener -> listener.onRemoved(connection));
        }
    }

    @Override
    public BleCliqPdConnectionList getSubList(Predicate<BleCliqPdConnection> subListFilter) {
        // The sublist registers directly with the registry and keeps itself current on its own; it
        // accepts a connection only when both predicates accept it.
        return BleCliqPdConnectionListView.create(
                manager, connection -> filter.test(connection) && subListFilter.test(connection));
    }
}

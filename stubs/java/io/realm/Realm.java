// Stand-in for Realm Java: an in-memory object store (Realm's native engine can't run on the JVM).
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    /** Every object stored, by class, shared by all instances of the process. */
    static final Store STORE = new Store();
    private static RealmConfiguration defaultConfiguration = new RealmConfiguration.Builder().build();

    private boolean inTransaction;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    static final class Store {
        private final Map<Class<?>, List<Object>> objects = new LinkedHashMap<>();
        private final Map<Object, Boolean> index = new IdentityHashMap<>();

        synchronized void add(Object o) {
            if (index.put(o, Boolean.TRUE) == null) {
                objects.computeIfAbsent(o.getClass(), k -> new ArrayList<>()).add(o);
            }
        }

        synchronized boolean contains(Object o) {
            return index.containsKey(o);
        }

        synchronized void remove(Object o) {
            if (index.remove(o) != null) {
                objects.get(o.getClass()).remove(o);
            }
        }

        @SuppressWarnings("unchecked")
        synchronized <E> List<E> all(Class<E> clazz) {
            List<E> out = new ArrayList<>();
            for (Map.Entry<Class<?>, List<Object>> e : objects.entrySet()) {
                if (clazz.isAssignableFrom(e.getKey())) {
                    out.addAll((List<E>) e.getValue());
                }
            }
            return out;
        }

        synchronized void clear(Class<?> clazz) {
            for (Object o : all(clazz)) {
                remove(o);
            }
        }

        synchronized void clear() {
            objects.clear();
            index.clear();
        }

        synchronized boolean isEmpty() {
            return index.isEmpty();
        }
    }

    public static void init(Context context) {
        // Nothing to load: the store lives in memory.
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        // The configuration is ignored, every instance shares STORE, and no migration or schema
        // version is applied.
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
    }

    public void cancelTransaction() {
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            cancelTransaction();
            throw e;
        }
    }

    private void checkWrite() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkWrite();
        // The object itself is stored and returned rather than a managed copy, so later changes
        // reach the store even outside a transaction.
        STORE.add(object);
        return object;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // There is no primary-key lookup, so an object with a stored object's key is added beside
        // it where Realm would update the stored one.
        return copyToRealm(object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E o : objects) {
            out.add(copyToRealm(o));
        }
        return out;
    }

    public void insertOrUpdate(RealmModel object) {
        copyToRealm(object);
    }

    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        // This returns the same object rather than Realm's detached copy, so edits still change
        // the stored one.
        return object;
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E o : objects) {
            out.add(o);
        }
        return out;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        STORE.clear(clazz);
    }

    public void deleteAll() {
        checkWrite();
        STORE.clear();
    }

    public boolean isEmpty() {
        return STORE.isEmpty();
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public RealmConfiguration getConfiguration() {
        return defaultConfiguration;
    }
}

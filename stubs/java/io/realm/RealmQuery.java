// Stand-in for Realm Java's RealmQuery: field filters over the in-memory Realm store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Class<E> clazz;
    private final List<Predicate<Object>> filters = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    static Object fieldValue(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // An unknown field name throws only here, while findAll tests a stored object, unlike
        // Realm, whose equalTo throws IllegalArgumentException when the query is built.
        throw new IllegalArgumentException("Field not found: " + name);
    }

    private RealmQuery<E> match(String field, Object value) {
        filters.add(o -> Objects.equals(fieldValue(o, field), value));
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return match(field, value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return match(field, value);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return match(field, value);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return match(field, value);
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        filters.add(o -> !Objects.equals(fieldValue(o, field), value));
        return this;
    }

    /**
     * Gives a snapshot copy, unlike Realm's live, auto-updating results.
     */
    public RealmResults<E> findAll() {
        List<E> out = new ArrayList<>();
        for (E item : Realm.STORE.all(clazz)) {
            boolean ok = true;
            for (Predicate<Object> f : filters) {
                ok &= f.test(item);
            }
            if (ok) {
                out.add(item);
            }
        }
        return new RealmResults<>(out);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public long count() {
        return findAll().size();
    }
}

package com.assaabloy.stg.cliq.android.common.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class CollectionUtil {

    private CollectionUtil() {}

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> ArrayList<T> toSerializableList(Collection<T> in) {
        // An ArrayList input is returned as the same instance, so changes to the result also
        // change the input. Other collections are copied.
        if (in instanceof ArrayList) {
            return (ArrayList<T>) in;
        }
        return new ArrayList<>(in);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable, E extends Serializable> HashMap<T, E> toSerializableMap(Map<T, E> in) {
        // A HashMap input is returned as the same instance. Other maps are copied.
        if (in instanceof HashMap) {
            return (HashMap<T, E>) in;
        }
        return new HashMap<>(in);
    }

    /**
     * Formats the values as <code>{[a], [b], ...}</code>
     */
    public static <T> String toReadableString(Collection<T> values) {
        if (values == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (T value : values) {
            // A length above 1 means at least one element follows the opening brace. An empty
            // collection gives "{}".
            if (sb.length() > 1) {
                sb.append(", ");
            }
            // A null element throws NullPointerException here.
            sb.append('[').append(value.toString()).append(']');
        }
        return sb.append("}").toString();
    }

    /**
     * Compares two collections of the same class regardless of element order
     */
    public static <T> boolean orderIndependentEquals(Collection<T> c1, Object o) {
        if (c1 == o) return true;
        // Both collections must have the same runtime class, so an ArrayList never equals a
        // LinkedList with the same elements.
        if (c1 == null || o == null || c1.getClass() != o.getClass()) return false;
        Collection<T> c2 = (Collection<T>) o;

        return c1.size() == c2.size() && orderIndependentEquals(c1, c2);
    }

    /**
     * Check that each value of c2 can be removed from a copy of c1
     */
    private static <T> boolean orderIndependentEquals(Collection<T> c1, Collection<T> c2) {
        // Elements of c1 go into a list, so each duplicate in c1 can be removed once per
        // occurrence. Matching relies on equals.
        Collection<T> c1Copy = new ArrayList<>(c1);
        for (T t : c2) {
            if (!c1Copy.remove(t)) return false;
        }
        return c1Copy.isEmpty();
    }

    /**
     * Size of the collection XOR-ed with the hash codes of its values
     */
    public static <T> int orderIndependentHashCode(Collection<T> col) {
        // XOR ignores order. Two elements with equal hash codes cancel each other out, and a null
        // element counts as 0.
        int hashCode = col.size();
        for (T value : col) {
            hashCode ^= value==null ? 0 : value.hashCode();
        }
        return hashCode;
    }
}

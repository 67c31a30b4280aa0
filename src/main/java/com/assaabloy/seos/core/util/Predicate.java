/*
 * Tests one value of type T and answers true or false.
 */
package com.assaabloy.seos.core.util;

public interface Predicate<T> {
    boolean test(T t);
}

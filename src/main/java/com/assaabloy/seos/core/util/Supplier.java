/*
 * Produces a value of type T on each call and takes no arguments.
 */
package com.assaabloy.seos.core.util;

public interface Supplier<T> {
    T get();
}

/*
 * Maps one value of type T to a result of type R.
 */
package com.assaabloy.seos.core.util;

public interface Function<T, R> {
    R apply(T t);
}

/*
 * Takes a T and a U and returns an R.
 */
package com.assaabloy.seos.core.util;

public interface BiFunction<T, U, R> {
    R apply(T t, U u);
}

/*
 * Takes one T and returns nothing, so it acts only through side effects.
 */
package com.assaabloy.seos.core.util;

public interface Consumer<T> {
    void accept(T t);
}

/*
 * Two-argument callback with no result; its single method takes lambdas.
 */
package com.assaabloy.stg.android.util.function;

/**
 * Replacement for java.util.function.BiConsumer
 **/
@FunctionalInterface
public interface BiConsumer<T, U> {
	void accept(T t, U u);
}

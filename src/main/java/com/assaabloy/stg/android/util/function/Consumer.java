/*
 * One-argument callback with no result; its single method takes lambdas.
 */
package com.assaabloy.stg.android.util.function;

/**
 * Replacement for java.util.function.Consumer
 **/
@FunctionalInterface
public interface Consumer<T> {
	void accept(T t);
}

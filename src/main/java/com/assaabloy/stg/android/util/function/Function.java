/*
 * Maps one value to a result; its single abstract method takes lambdas.
 */
package com.assaabloy.stg.android.util.function;

/**
 * Replacement for java.util.function.Function
 **/
@FunctionalInterface
public interface Function<T, R> {
	R apply(T t);
}

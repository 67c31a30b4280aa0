package com.assaabloy.stg.android.util.function;

/**
 * Replacement for java.util.function.Predicate
 * with Javadoc following java.util.function.Predicate<T>
 **/
@Deprecated
@FunctionalInterface
public interface Predicate<T> {

	/**
	 * Evaluates this predicate on the given argument.
	 *
	 * @param t the input argument
	 * @return {@code true} if the input argument matches the predicate,
	 * otherwise {@code false}
	 */
	boolean test(T t);

	/**
	 * Returns a composed predicate that represents a short-circuiting logical
	 * AND of this predicate and another.  When evaluating the composed
	 * predicate, if this predicate is {@code false}, then the {@code other}
	 * predicate is not evaluated.
	 *
	 * <p>Any exceptions thrown during evaluation of either predicate are relayed
	 * to the caller; if evaluation of this predicate throws an exception, the
	 * {@code other} predicate will not be evaluated.
	 *
	 * @param other a predicate that will be logically-ANDed with this
	 *              predicate
	 *
	 * @return a composed predicate that represents the short-circuiting logical
	 * AND of this predicate and the {@code other} predicate
	 */
	default Predicate<T> and(Predicate<? super T> other) {
		// The other predicate is not checked for null here. A null other throws only when the
		// composed predicate is evaluated and this predicate returns true.
		return (t) -> test(t) && other.test(t);
	}


	/**
	 * Returns a composed predicate that represents a short-circuiting logical
	 * OR of this predicate and another.  When evaluating the composed
	 * predicate, if this predicate is {@code true}, then the {@code other}
	 * predicate is not evaluated.
	 *
	 * <p>Any exceptions thrown during evaluation of either predicate are relayed
	 * to the caller; if evaluation of this predicate throws an exception, the
	 * {@code other} predicate will not be evaluated.
	 *
	 * @param other a predicate that will be logically-ORed with this
	 *              predicate
	 *
	 * @return a composed predicate that represents the short-circuiting logical
	 * OR of this predicate and the {@code other} predicate
	 */
	default Predicate<T> or(Predicate<? super T> other) {
		// A null other throws only when the composed predicate is evaluated and this predicate
		// returns false.
		return (t) -> test(t) || other.test(t);
	}

	/**
	 * Returns a predicate that represents the logical negation of this
	 * predicate.
	 *
	 * @return a predicate that represents the logical negation of this
	 * predicate
	 */
	default Predicate<T> negate() {
		// The result calls this predicate on every test, so any exception from test passes through
		// unchanged.
		return (t) -> !test(t);
	}

	/**
	 * Returns a predicate that tests if two arguments are equal according
	 * to {@link java.util.Objects#equals(Object, Object)}.
	 *
	 * @param <T> the type of arguments to the predicate
	 * @param targetRef the object reference with which to compare for equality,
	 *               which may be {@code null}
	 * @return a predicate that tests if two arguments are equal according
	 * to {@link java.util.Objects#equals(Object, Object)}
	 */
	@SuppressWarnings("unchecked")
	static <T> Predicate<T> isEqual(Object targetRef) {
		// The null check runs once, when the predicate is created. A null target matches only
		// null, for example isEqual(null).test(null) is true. Otherwise the target's equals
		// decides, including for a null argument.
		return (null == targetRef)
				? objectToCompare -> objectToCompare == null
				: objectToCompare -> targetRef.equals(objectToCompare);
	}
}

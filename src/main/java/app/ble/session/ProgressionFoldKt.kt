/*
 * Maps each progression value and folds it into an accumulator; an empty progression returns
 * initial.
 */
package app.ble.session

internal inline fun <T, R> IntProgression.foldProgression(initial: R, transform: (Int) -> T, accumulate: (R, T) -> R): R =
    run {
        var accumulator: R = initial
        forEach { accumulator = accumulate(accumulator, transform(it)) }
        accumulator
    }

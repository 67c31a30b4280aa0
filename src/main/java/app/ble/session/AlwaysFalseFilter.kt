/*
 * Filter that rejects every ResultItem, returning false for any input.
 */
package app.ble.session

object AlwaysFalseFilter : Function1<ResultItem, Boolean> {
    override fun invoke(p1: ResultItem) = false
}

/*
 * A two-argument predicate object that accepts every pair, nulls included.
 */
package app.ble.session

internal object AlwaysTrueFunction : Function2<Any?, Any?, Boolean> {
    override fun invoke(p1: Any?, p2: Any?): Boolean {
       return true;
    }

}

/*
 * Converts any value to its string form; null becomes "null".
 */
package app.ble.session

internal object ToStringFunction : Function1<Any?, String> {
    override fun invoke(p1: Any?): String {
        return p1.toString()
    }

}

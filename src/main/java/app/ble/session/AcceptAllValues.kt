/*
 * A predicate that returns true for every value, null included.
 */
package app.ble.session

object AcceptAllValues: (Any?) -> Boolean {
    override fun invoke(value: Any?) = true
}

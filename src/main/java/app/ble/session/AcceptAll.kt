/*
 * A predicate that returns true for every message, null included.
 */
package app.ble.session

object AcceptAll : (Any?) -> Boolean {
    override fun invoke(message: Any?) = true
}

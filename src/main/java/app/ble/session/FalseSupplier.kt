/*
 * A Boolean-returning function object that always yields false, through enabled().
 */
package app.ble.session

internal object FalseSupplier : () -> Boolean {
    override fun invoke(): Boolean {
        return enabled()
    }

    fun enabled() = false
}

/*
 * A no-argument supplier whose every call returns false.
 */
package app.ble.session

object ConstantFalseSupplier : () -> Boolean {
    override fun invoke(): Boolean = false
}

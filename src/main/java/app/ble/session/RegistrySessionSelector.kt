/*
 * Returns the shared holder's lazily created logger instead of building one.
 */
package app.ble.session

object RegistrySessionSelector : () -> ServiceLogger {
    override operator fun invoke(): ServiceLogger = SharedHolder.INSTANCE.lazyInstance
}

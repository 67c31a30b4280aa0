package app.ble.session

import kotlin.reflect.KProperty

class SynchronizedLazy<T>(
    val initializer: () -> T,
) {
    @Volatile
    var value: T? = null

    // Double-checked: the initializer runs at most once while no value has been set.
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T =
        value ?: synchronized(initializer) {
            value ?: initializer().also { value = it }
        }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
        value = newValue
    }
}

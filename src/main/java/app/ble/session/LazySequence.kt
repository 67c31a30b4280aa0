/*
 * Exposes lazyThreadSafe, which passes the initializer straight to SynchronizedLazy's constructor.
 */
package app.ble.session

public fun <T> lazyThreadSafe(init: () -> T): SynchronizedLazy<T> = SynchronizedLazy(init)

/*
 * Collects resources via register and closes them together, newest first.
 */
package app.ble.session

import java.io.Closeable

public class CloseableScope : Closeable {
    private val closeables = ArrayList<Closeable>()

    public fun <T : Closeable> register(closeable: T): T {
        closeables.add(closeable)
        return closeable
    }

    public override fun close() {
        var error: Throwable? = null
        closeables.asReversed().forEach {
            try {
                it.close()
            } catch (closeError: Throwable) {
                // Only the first failure is kept, and the remaining resources still close before
                // it is rethrown.
                if (error == null) {
                    error = closeError
                }
            }
        }
        error?.let { throw it }
    }
}

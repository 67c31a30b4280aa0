/*
 * Wraps a Semaphore in a no-argument function whose invocation releases one permit.
 */
package app.ble.session

import java.util.concurrent.Semaphore
import kotlin.jvm.internal.Lambda

internal class AcquireTask(
    val semaphore: Semaphore,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        releaseSemaphore()
    }

    fun releaseSemaphore() {
        semaphore.release()
    }
}

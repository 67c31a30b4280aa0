/*
 * Runs a callback only after taking the required number of permits from a shared semaphore,
 * blocking the calling thread until enough are released.
 */
package app.ble.session

import java.util.concurrent.Semaphore
import kotlin.jvm.internal.Lambda

class CompletionTask(
    val controller: ModeController,
    val semaphore: Semaphore,
    val required: Int,
    val callback: () -> Unit,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        runWhenAcquired()
    }

    fun runWhenAcquired() {
        semaphore.acquire(this.required)
        callback()
    }
}

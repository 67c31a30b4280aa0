/*
 * Wraps a semaphore so that invoking it releases one permit.
 */
package app.ble.session

import java.util.concurrent.Semaphore

class ReleaseTask(val semaphore: Semaphore) : () -> Unit {
    override operator fun invoke(): Unit = semaphore.release()
}

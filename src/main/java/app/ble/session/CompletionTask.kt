package app.ble.session

import java.util.concurrent.Semaphore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class CompletionTask(
    val session: BleScanSession,
    val semaphore: Semaphore,
    val permits: Int,
    val callback: Function0<Unit>,
) : Lambda(0), Function0<Unit> {
    override fun invoke() {
        runWhenAcquired()
    }

    fun runWhenAcquired() {
        semaphore.acquire(this.permits)
        val gatt = BleScanSession.getSessionGatt(this.session)
        gatt.whenConnected(WhenConnectedTask(this))
    }
}

/*
 * Adapts a Semaphore into a status-and-service callback that releases one permit per call.
 */
package app.ble.session

import android.bluetooth.BluetoothGattService
import java.util.concurrent.Semaphore

/**
 * Releases semaphore
 */
class SemaphoreReleaser(val semaphore: Semaphore) : (Int, BluetoothGattService) -> Unit {
    /**
     * Both arguments are ignored, so every status releases a permit.
     */
    override fun invoke(status: Int, service: BluetoothGattService) {
        semaphore.release()
    }
}

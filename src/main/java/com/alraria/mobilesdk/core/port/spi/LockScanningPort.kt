package com.alraria.mobilesdk.core.port.spi

import android.app.Notification
import com.alraria.mobilesdk.domain.model.lock.LockModel

/**
 * Scans may take longer depending on your project configuration and the number of locks to be scanned.
 * For more specific information we suggest that you perform initial testing on the devices to be used
 * in your environment with a representative number of locks.
 */
fun interface LockScanningPort {
    /**
     * Returns nothing, so results arrive only through the two callbacks. Callers must keep both
     * callbacks usable until scanning stops.
     */
    fun startScanning(
        notification: Notification,
        lockDiscoveredCallback: (LockModel) -> Unit,
        lockDisappearedCallback: (LockModel) -> Unit
    )
}

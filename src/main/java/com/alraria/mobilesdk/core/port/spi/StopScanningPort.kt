package com.alraria.mobilesdk.core.port.spi

/**
 * Stops scanning for locks. If not called otherwise, scanning will terminate after the specified period of time,
 * that is set in LockMobileSdkConfiguration.
 */
fun interface StopScanningPort {
    /**
     * Optional: scanning also ends on its own after the configured period.
     */
    fun stopScanning()
}

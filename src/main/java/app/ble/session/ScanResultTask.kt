/*
 * Runs off-thread to turn one BLE scan result into a pooled scan entry and pass it on to the
 * scanner.
 */
package app.ble.session

import android.bluetooth.le.ScanResult

class ScanResultTask(
    @JvmField val owner: ReaderBleScanner.ScanOwner,
    @JvmField val scanResult: ScanResult
) : Runnable {
    override fun run() {
        try {
            val address = scanResult.device.address
            // The correction is computed from the raw RSSI and then added to it.
            val rssi = scanResult.rssi + ReaderBleScanner.rssiCorrection(scanResult.rssi)
            // The timestamp goes from nanoseconds to milliseconds, e.g. 5,000,000,000 ns becomes
            // 5000.
            val entry = ScanEntry.create(
                address,
                rssi,
                scanResult.scanRecord!!.bytes,
                scanResult.timestampNanos / 1_000_000L
            )
            ReaderBleScanner.forwardConfig(owner.outer, entry)
            // Recycled right after forwarding, so forwardConfig must be done with the entry before
            // it returns.
            entry.recycle()
        } catch (exception: SecurityException) {
            ReaderBleScanner.getLogger()
            exception.message
        }
    }
}

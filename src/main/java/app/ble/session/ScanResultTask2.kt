/*
 * Turns one scan result into a ScanEntry, forwards it to the owner's outer object, then recycles
 * it.
 */
package app.ble.session

import android.bluetooth.le.ScanResult

class ScanResultTask2(
    @JvmField val listener: ReaderBleScanner.ScanOwner,
    @JvmField val result: ScanResult,
) : Runnable {

    override fun run() {
        try {
            val device = result.device
            val offset = ReaderBleScanner.rssiCorrection(result.rssi)
            val address = device.address
            // Adds a correction computed from the raw value; for example, raw -70 with offset 4
            // gives -66.
            val rssi = result.rssi + offset
            val data = result.scanRecord!!.bytes
            // Converts nanoseconds to milliseconds, so 5_000_000_000 becomes 5000.
            val timestamp = result.timestampNanos / 1_000_000
            val entry = ScanEntry.create(address, rssi, data, timestamp)
            ReaderBleScanner.forwardConfig(listener.outer, entry)
            entry.recycle()
        } catch (e: SecurityException) {
            ReaderBleScanner.getLogger()
            e.message
        }
    }
}

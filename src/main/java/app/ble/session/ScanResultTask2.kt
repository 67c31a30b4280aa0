package app.ble.session

import android.bluetooth.le.ScanResult

class ScanResultTask2(
    @JvmField val listener: BleScanner2.ScanOwner,
    @JvmField val result: ScanResult,
) : Runnable {

    override fun run() {
        try {
            val device = result.device
            val offset = BleScanner2.rssiCorrection(result.rssi)
            val address = device.address
            val rssi = result.rssi + offset
            val data = result.scanRecord!!.bytes
            val timestamp = result.timestampNanos / 1_000_000
            val entry = ScanEntry.create(address, rssi, data, timestamp)
            BleScanner2.forwardConfig(listener.outer, entry)
            entry.recycle()
        } catch (e: SecurityException) {
            BleScanner2.getLogger()
            e.message
        }
    }
}

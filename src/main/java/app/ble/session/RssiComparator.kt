package app.ble.session

import android.bluetooth.le.ScanResult

/**
 * Comparator for ScanResult objects compared by RSSI signal strength.
 */
object RssiComparator : Comparator<ScanResult> {
    override fun compare(a: ScanResult, b: ScanResult): Int = a.rssi - b.rssi
}

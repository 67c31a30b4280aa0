package app.ble.session

import android.util.SparseArray

/** The scan settings a scanner and its reader cache read. */
interface ScanConfig {
    fun scanCleanupInterval(): Long

    fun scanTimeout(): Long

    fun defaultAdvertisementVendorData(): SparseArray<ByteArray>
}

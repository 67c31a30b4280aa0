package app.ble.session

/** One scan result as the scanner hands it on: address, RSSI, raw advertisement record, time in ms. */
class ScanEntry private constructor() {
    private var address: String = ""
    private var rssi: Int = 0
    private var data: ByteArray = ByteArray(0)
    private var timestamp: Long = 0L

    fun key(): String = address

    fun rssi(): Int = rssi

    fun vendorData(): ByteArray = data

    fun timestamp(): Long = timestamp

    /** Hands the entry back for reuse; receivers copy what they keep. */
    fun recycle() {
        data = ByteArray(0)
        synchronized(pool) { if (pool.size < POOL_SIZE) pool.add(this) }
    }

    companion object {
        private const val POOL_SIZE = 8
        private val pool = ArrayList<ScanEntry>()

        @JvmStatic
        fun create(address: String, rssi: Int, data: ByteArray, timestamp: Long): ScanEntry {
            val entry = synchronized(pool) { pool.removeLastOrNull() } ?: ScanEntry()
            entry.address = address
            entry.rssi = rssi
            entry.data = data
            entry.timestamp = timestamp
            return entry
        }
    }
}

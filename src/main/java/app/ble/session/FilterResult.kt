package app.ble.session

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration

/**
 * A lock seen by the scanner, as the reader cache keeps it. Listeners get [readerSnapshot]s, so
 * later sightings don't change a reader already handed out.
 */
class FilterResult(
    private val address: String,
    private var advertisement: AdvertisementData,
    private var scanResponse: ByteArray = ByteArray(0),
    private var rssi: Int = 0,
    private var lastSeen: Long = 0L
) : Reader, Beacon {
    override fun address(): String = address

    override fun describe(): String = "$address ($rssi dBm)"

    override fun scanResult(): AdvertisementData = advertisement

    override fun snapshot(): DeviceSnapshot = DeviceSnapshot(rssi, lastSeen)

    override fun update(entry: ScanEntry, advertisement: AdvertisementData) {
        this.advertisement = advertisement
        scanResponse = entry.vendorData().copyOf()
        rssi = entry.rssi()
        lastSeen = entry.timestamp()
    }

    fun readerSnapshot(): FilterResult = FilterResult(address, advertisement, scanResponse, rssi, lastSeen)

    override fun getOptionalScanResponseData(): ByteArray = scanResponse

    override fun getRssiConfiguration(): RssiConfiguration = advertisement.connectionParams().rssiConfiguration

    // The advertisement carries no network address, so no opening goes over the network.
    override fun isNetworkSupported(): Boolean = false

    override fun networkAddress(): String? = null

    override fun isEnhancedTapSupported(): Boolean = false

    override fun toString(): String = describe()
}

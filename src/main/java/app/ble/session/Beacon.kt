package app.ble.session

/** A device the scanner keeps in its cache: its address, latest advertisement and last sighting. */
interface Beacon {
    fun address(): String

    fun describe(): String

    fun scanResult(): AdvertisementData

    fun snapshot(): DeviceSnapshot

    fun update(entry: ScanEntry, advertisement: AdvertisementData)
}

/** Signal strength and time of a device's last sighting; stronger devices sort first. */
data class DeviceSnapshot(val rssi: Int, val lastSeen: Long) {
    fun sortKey(): Int = rssi
}

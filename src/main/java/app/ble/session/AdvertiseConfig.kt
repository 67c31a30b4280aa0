package app.ble.session

/** What a peripheral-mode reader advertises (the [ReaderInfo] values) and the PHY it uses. */
interface AdvertiseConfig : ReaderInfo {
    fun physicalFlags(): Int
}

/*
 * Specializes AbstractDeviceCache for FilterResult: createEntry builds a fresh FilterResult from
 * an address and its advertisement data, and prepare returns the entry's readerSnapshot rather
 * than the cached entry itself.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

class ReaderFilterStage(
    options: ScanConfig,
    host: ServiceHost,
    listener: ResponseListener,
    modeListener: ModeChangeListener,
    private val filterCreator: SignalFilterCreator?
) : AbstractDeviceCache<FilterResult>(options, host, listener, modeListener) {
    override fun prepare(entry: FilterResult): FilterResult {
        return entry.readerSnapshot()
    }

    override fun createEntry(address: String, advData: AdvertisementData): FilterResult {
        return FilterResult(address, advData)
    }
}

package app.ble.session

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

class ReaderFilterStage(
    options: ServiceOptions,
    host: ServiceHost,
    listener: DeviceListener,
    modeListener: ModeChangeListener,
    private val filterCreator: SignalFilterCreator
) : AbstractDeviceCache<Reader>(options, host, listener, modeListener) {
    override fun transform(reader: Reader): Reader {
        return (reader as FilterResult).readerSnapshot()
    }

    override fun createFilter(name: String, descriptor: ChannelDescriptor): FilterResult {
        return FilterResult(name, descriptor.channel, descriptor, this.filterCreator.createFilter(name))
    }
}

/*
 * Keeps a thread-synchronized map of scanned beacons keyed by each scan entry's key, and notifies
 * listeners as entries arrive, change or expire. addOrUpdate parses vendor data, creates or
 * refreshes an entry, and keeps activeCount in step with how many entries report scan enabled.
 * That count drives host resume or pause. removeStale, with a scheduled cleanup, drops old entries
 * and reports onDisabled once the map empties. Subclasses supply createEntry and prepare.
 */
package app.ble.session

import java.util.Collections
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class AbstractDeviceCache<T : Beacon>(
    private val config: ScanConfig,
    serviceHost: ServiceHost,
    internal val listener: ResponseListener,
    internal val modeListener: ModeChangeListener
) {

    private val logger: Logger = LoggerFactory.getLogger(AbstractDeviceCache::class.java)!!
    private val entries: MutableMap<String, T> = Collections.synchronizedMap(LinkedHashMap())
    private val expiryTracker = ExpiryTracker(entries, CleanupCallback(this))
    private val cleanupScheduler = CleanupScheduler<Any?>(serviceHost, expiryTracker, config.scanCleanupInterval())
    private val advParser = AdvertisementParser(config.defaultAdvertisementVendorData())

    // Number of cached entries currently reported as active
    internal var activeCount = 0

    fun snapshot(): List<T> = sortedValues()

    open fun clear() {
        entries.clear()
        activeCount = 0
    }

    private fun scheduleCleanup() {
        cleanupScheduler.schedule()
    }

    open fun stopCleanup() {
        cleanupScheduler.cancel()
    }

    open fun restartCleanup() {
        cleanupScheduler.cancel()
        scheduleCleanup()
    }

    fun removeStale(now: Long) {
        val wasEmpty = entries.isEmpty()
        // With now 10000 and a scan timeout of 3000, the threshold passed to the filter is 7000.
        val threshold = now - config.scanTimeout()
        entries.entries.removeAll(StaleEntryFilter(this, threshold))
        if (entries.isEmpty() && !wasEmpty) {
            modeListener.onDisabled()
        }
    }

    private fun sortedValues(): List<T> =
        entries.values.sortedWith(ValueComparator())

    fun findByAddress(address: String): T? =
        entries.values.find { it.address().equals(address, ignoreCase = true) }

    fun addOrUpdate(scanEntry: ScanEntry): T {
        // Captured before inserting, so onEnabled fires only when the map goes from empty to
        // non-empty.
        val wasEmpty = entries.isEmpty()
        val key = scanEntry.key()
        val advData = advParser.parseAll(scanEntry.vendorData())
        var entry = entries[key]
        val isNew = entry == null

        if (entry == null) {
            entry = createEntry(key, advData)
            if (entry.scanResult().connectionParams().isScanEnabled()) {
                activeCount++
            }
            entries[key] = entry
        } else {
            // Read from the stored result before update replaces it. After update, both values
            // would match and the count would never change.
            val wasActive = entry.scanResult().connectionParams().isScanEnabled()
            val nowActive = advData.connectionParams().isScanEnabled()
            if (wasActive != nowActive) {
                if (nowActive) activeCount++ else if (wasActive) activeCount--
            }
        }

        entry.update(scanEntry, advData)

        if (wasEmpty) modeListener.onEnabled()
        // Runs on every call, so the host is told to resume or pause from the current count each
        // time.
        if (activeCount > 0) modeListener.onHostResume() else modeListener.onHostPause()

        val prepared = prepare(entry)

        // A first sighting goes to onResponseReceived, and later ones go to onBeaconEvent. Both
        // receive the prepared entry.
        if (isNew) {
            listener.onResponseReceived(prepared)
        } else {
            listener.onBeaconEvent(prepared)
        }
        return prepared
    }

    abstract fun createEntry(address: String, advData: AdvertisementData): T
    abstract fun prepare(entry: T): T
}

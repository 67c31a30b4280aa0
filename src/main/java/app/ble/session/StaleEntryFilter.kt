package app.ble.session

/**
 * Predicate that evicts devices whose [DeviceSnapshot.lastSeen] timestamp is
 * before [cutoff]. Each evicted candidate also updates the cache's counters and
 * is reported to the cache's observer.
 */
internal class StaleEntryFilter<T : Beacon>(
    private val cacheRef: AbstractDeviceCache<T>,
    private val cutoff: Long,
) : (MutableMap.MutableEntry<String, T>) -> Boolean {

    /** Evicts an entry whose [DeviceSnapshot.lastSeen] falls before [cutoff], returning `true` when removed. */
    override fun invoke(entry: MutableMap.MutableEntry<String, T>): Boolean {
        val candidate = entry.value
        val stale = candidate.snapshot().lastSeen < cutoff
        if (stale) {
            with(cacheRef) {
                if (candidate.scanResult().connectionParams().isScanEnabled) {
                    activeCount -= 1
                    if (activeCount < 1) {
                        modeListener.onHostPause()
                    }
                }
                listener.onErrorOccurred(prepare(candidate))
            }
        }
        return stale
    }
}

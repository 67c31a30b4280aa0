package app.ble.session

/**
 * Predicate that evicts devices whose [DeviceSnapshot.lastSeen] timestamp is
 * before [cutoff]. Each evicted candidate also updates the cache's counters and
 * is reported to the cache's observer.
 */
internal class StaleEntryFilter(
    private val cacheRef: AbstractDeviceCache,
    private val cutoff: Long,
) : (MutableMap.MutableEntry<String, DeviceCandidate>) -> Boolean {

    /** Evicts an entry whose [DeviceSnapshot.lastSeen] falls before [cutoff], returning `true` when removed. */
    override fun invoke(entry: MutableMap.MutableEntry<String, DeviceCandidate>): Boolean {
        val candidate = entry.value
        val stale = candidate.snapshot.lastSeen < cutoff
        if (stale) {
            with(cacheRef) {
                markDirty()
                if (candidate.details.status.isStale) {
                    count -= 1
                    if (count < 1) {
                        markDirty()
                        scheduler.stop()
                    }
                }
                observer.notifyUpdated(evicted(candidate))
            }
        }
        return stale
    }
}

package app.ble.session

/** Run by the cleanup scheduler: hands the current time to the cache's stale-entry sweep. */
class ExpiryTracker<T>(
    private val entries: Map<String, T>,
    private val sweep: (Long) -> Any?
) : Consumer<Any?> {
    override fun accept(value: Any?) {
        if (entries.isNotEmpty()) {
            sweep(android.os.SystemClock.elapsedRealtime())
        }
    }
}

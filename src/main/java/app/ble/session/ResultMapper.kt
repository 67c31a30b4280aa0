package app.ble.session

interface ResultMapper : EventFilter {
    fun map(item: BaseDescriptor): BaseDescriptor?

    /**
     * Apply [map] to each item of [items], dropping null results.
     */
    fun mapAll(items: Iterable<BaseDescriptor>): List<BaseDescriptor> {
        val results = mutableListOf<BaseDescriptor>()
        for (item in items) {
            map(item)?.let { results.add(it) }
        }
        return results
    }

    /** Maps each [BaseDescriptor] event; other events pass unchanged. */
    override fun filter(events: Iterable<out ErrorKeys>): Iterable<ErrorKeys> =
        events.mapNotNull { if (it is BaseDescriptor) map(it) else it }
}

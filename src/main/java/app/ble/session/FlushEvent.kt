package app.ble.session

/** Analytics event with the number of keys the endpoint holds. */
class FlushEvent(count: Int) : AnalyticsEvent(BaseDescriptor.EventName.keyCountName, "count" to count)

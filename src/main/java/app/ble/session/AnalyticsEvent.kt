package app.ble.session

/** An analytics event: its name, its properties and (by default no) numeric details. */
open class AnalyticsEvent(name: ErrorKeys.Callback2, vararg properties: Pair<String, Any?>) : BaseDescriptor {
    override val callback: ErrorKeys.Callback2 = name
    override val paramsMap: Map<String, Any?> = properties.toMap()
    open val details: Map<String, Number> get() = emptyMap()
    override val extras: Map<String, Number> get() = details
}

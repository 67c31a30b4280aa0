package app.ble.session

/** The legacy long fingerprint of the endpoint properties, compared with the one the device config kept. */
object EndpointPropertyCounter {
    fun count(properties: Map<*, *>): Long = properties.hashCode().toLong()
}

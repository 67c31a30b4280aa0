package app.ble.session

/** What a scan result leads to: nothing, a BLE connection, or a network opening (with or without BLE fallback). */
enum class ScanOutcome {
    NONE,
    CONNECT,
    NETWORK,
    NETWORK_ALTERNATE
}

package app.ble.session

/** One BLE frame of a transfer session, as the fragmenter parses and builds it. */
typealias Packet = ExtractedValue

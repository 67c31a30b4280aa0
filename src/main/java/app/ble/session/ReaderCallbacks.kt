package app.ble.session

/** The callbacks a reader session reports its events through: the ones ApduHandler declares. */
typealias ReaderCallbacks = ApduHandler

package app.ble.session

/** The connection a [KeyRegistry] works over; wrappers hand it on to the next registry. */
interface SecureElementHandle

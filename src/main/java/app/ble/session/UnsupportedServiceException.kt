package app.ble.session

/** A system service was asked for by a manager class that has no known service name. */
class UnsupportedServiceException(serviceClass: String) : IllegalArgumentException(serviceClass)

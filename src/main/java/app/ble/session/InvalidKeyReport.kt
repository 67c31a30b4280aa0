package app.ble.session

/** Analytics record of a storage key the platform no longer accepts. */
class InvalidKeyReport : AnalyticsEvent(ErrorKeys.Callback2("INVALID_KEY"))

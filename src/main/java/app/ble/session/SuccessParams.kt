package app.ble.session

/** Analytics event: the phone answered a reader's command within an open secure session. */
class SuccessParams : AnalyticsEvent(ErrorKeys.Callback2("SUCCESS"))

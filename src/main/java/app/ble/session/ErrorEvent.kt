package app.ble.session

/** An analytics error event: what failed (the reason, its event name) and the exception it failed with. */
class ErrorEvent(error: Throwable, reason: Reason) : AnalyticsEvent(reason.event, "error" to error.toString()) {
    enum class Reason {
        KEY_STORE_FAILURE,
        OPEN_FAILED,
        MIGRATION_FAILED,
        STORAGE_FAILURE;

        val event = ErrorKeys.Callback2(name)
    }
}

package app.ble.session

/**
 * Lambda reference for removing events that are exhausted
 */
object ExhaustedCheck : (Channel.Event) -> Boolean {
    override fun invoke(event: Channel.Event) = event.isExhausted()
}

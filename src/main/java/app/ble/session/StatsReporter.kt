/*
 * Sends an analytics event for an error descriptor. It adds two values to a copy of the
 * descriptor's parameters: the device reading delta in whole hours, and whether app settings are
 * enabled. The event name comes from the descriptor's callback.
 */
package app.ble.session

import java.util.concurrent.TimeUnit

internal class StatsReporter(private val session: AnalyticsTracker) : (ErrorKeys) -> Unit {
    override fun invoke(descriptor: ErrorKeys) = report(descriptor)
    fun report(descriptor: ErrorKeys) {
        // Copying leaves the descriptor's own map unchanged.
        val extra = descriptor.paramsMap.toMutableMap()
        // Milliseconds are truncated to whole hours, so 5,400,000 ms becomes 1.
        extra[StringDecoder.decode("",
            (KeySeed.value() xor 0xe70f8725.toInt()).toChar(),
            (KeyMask.value() xor 0xc711b77c.toInt()).toChar(),
            (KeyShift.value() xor 0x7419db72).toChar()
        )] =
            TimeUnit.MILLISECONDS.toHours(AnalyticsTracker.deviceConfigOf(session).readingDelta)
        extra[StringDecoder.decode("",
            (KeyShift.value() xor 0x7419dbdd).toChar(),
            (KeySalt.value() xor 0x9c93e0a9.toInt()).toChar(),
            (KeyMask.value() xor 0xc711b705.toInt()).toChar()
        )] = AnalyticsTracker.appSettingsOf(session).isEnabled
        AnalyticsTracker.loggerOf(session)
        val event = StringDecoder.decode("",
            (KeySalt.value() xor 0x9c93e0c7.toInt()).toChar(),
            (KeyMask.value() xor 0xc711b78e.toInt()).toChar(),
            (KeyShift.value() xor 0x7419db72).toChar()
        ) + descriptor.callback +
                StringDecoder.decodeShort("",
                    (KeySalt.value() xor 0x9c93e02e.toInt()).toChar(),
                    (KeySalt.value() xor 0x9c93e0dd.toInt()).toChar()
                )
        // Tracks the enriched map under the callback's event name.
        AnalyticsTracker.mixpanelOf(session).trackMap(descriptor.callback.eventName(), extra)
    }
}

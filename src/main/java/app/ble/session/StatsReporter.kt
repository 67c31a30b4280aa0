package app.ble.session

import java.util.concurrent.TimeUnit

internal class StatsReporter(private val session: AnalyticsTracker) : (BaseDescriptor) -> Unit {
    override fun invoke(descriptor: BaseDescriptor) = report(descriptor)
    fun report(descriptor: BaseDescriptor) {
        val extra = descriptor.getProperties().toMutableMap()
        extra[StringDecoder.decode("",
            (KeySeed.value() xor 0xe70f8725.toInt()).toChar(),
            (KeyMask.value() xor 0xc711b77c.toInt()).toChar(),
            (KeyShift.value() xor 0x7419db72).toChar()
        )] =
            TimeUnit.MILLISECONDS.toHours(AnalyticsTracker.getConfig(session).getExpiryMillis())
        extra[StringDecoder.decode("",
            (KeyShift.value() xor 0x7419dbdd).toChar(),
            (KeySalt.value() xor 0x9c93e0a9.toInt()).toChar(),
            (KeyMask.value() xor 0xc711b705.toInt()).toChar()
        )] = AnalyticsTracker.getSettings(session).isEnabled
        AnalyticsTracker.warmUp(session)
        val event = StringDecoder.decode("",
            (KeySalt.value() xor 0x9c93e0c7.toInt()).toChar(),
            (KeyMask.value() xor 0xc711b78e.toInt()).toChar(),
            (KeyShift.value() xor 0x7419db72).toChar()
        ) + descriptor.getEvent() +
                StringDecoder.decodeShort("",
                    (KeySalt.value() xor 0x9c93e02e.toInt()).toChar(),
                    (KeySalt.value() xor 0x9c93e0dd.toInt()).toChar()
                )
        AnalyticsTracker.getMixpanel(session).trackMap(descriptor.getEvent().getName(), extra)
    }
}

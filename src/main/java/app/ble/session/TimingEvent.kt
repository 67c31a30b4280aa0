/*
 * Holds one timing measurement (a timestamp string, an action name and an elapsed time in
 * milliseconds) and hands it to AnalyticsEvent as a category built from "TIMING" plus three
 * key-value pairs. The pairs go in a fixed order: a constant prefix joined to the timestamp, then
 * the action, then the elapsed time, which stays a Long instead of being turned into text.
 * toString builds a readable line from the same three fields, and ModernSession adds that line to
 * its report message. The companion object exposes three label strings that are computed once when
 * the class loads.
 */
package app.ble.session

/**
 * The array is spread into AnalyticsEvent's vararg parameter, so the order of the pairs here is
 * the order the superclass receives them in.
 */
internal class TimingEvent(
    private val timestamp: String,
    private val action: String,
    private val elapsedMillis: Long,
) : AnalyticsEvent(
    ErrorKeys.Callback2("TIMING"),
    *arrayOf(
        EncryptedBlob.nextToken(
            "",
            (KeySeed.value() xor 0x7419db6b).toChar(),
            (KeyShift.value() xor 0x9c93e0d1.toInt()).toChar(),
        ) to EncryptedBlob.nextToken(
            "",
            (KeySeed.value() xor 0x7419db95).toChar(),
            (KeySalt.value() xor 0xc711b74a.toInt()).toChar(),
            (KeyShift.value() xor 0x9c93e0da.toInt()).toChar(),
        ) + timestamp,
        EncryptedBlob.nextToken(
            "",
            (KeyShift.value() xor 0x9c93e06f.toInt()).toChar(),
            (KeyShift.value() xor 0x9c93e0ce.toInt()).toChar(),
            (KeyShift.value() xor 0x9c93e0dd.toInt()).toChar(),
        ) to action,
        EncryptedBlob.nextToken(
            "",
            (KeyShift.value() xor 0x9c93e071.toInt()).toChar(),
            (KeySeed.value() xor 0x7419db71).toChar(),
        ) to elapsedMillis,
    ),
) {
    companion object {
        @JvmField
        val LABEL_TAG: String = EncryptedBlob.nextToken(
            "",
            (KeySeed.value() xor 0x7419db5f).toChar(),
            (KeySalt.value() xor 0xc711b70e.toInt()).toChar(),
        )

        @JvmField
        val LABEL_ACTION: String = EncryptedBlob.nextToken(
            "",
            (KeyPad.value() xor 0xe70f876d.toInt()).toChar(),
            (KeySeed.value() xor 0x7419db77).toChar(),
        )

        @JvmField
        val LABEL_ELAPSED: String = EncryptedBlob.nextToken(
            "",
            (KeyShift.value() xor 0x9c93e0af.toInt()).toChar(),
            (KeySeed.value() xor 0x7419dbb7).toChar(),
            (KeySalt.value() xor 0xc711b703.toInt()).toChar(),
        )
    }

    /**
     * Puts a constant segment before each field, in the order timestamp, action, elapsed, and
     * appends elapsedMillis as decimal digits, so 750 becomes "750".
     */
    override fun toString(): String = StringBuilder(
        EncryptedBlob.nextToken(
            "",
            (KeyPad.value() xor 0xe70f871a.toInt()).toChar(),
            (KeySalt.value() xor 0xc711b703.toInt()).toChar(),
        ),
    )
        .append(timestamp)
        .append(
            EncryptedBlob.nextToken(
                "",
                (KeyPad.value() xor 0xe70f879d.toInt()).toChar(),
                (KeySeed.value() xor 0x7419db75).toChar(),
            ),
        )
        .append(action)
        .append(
            EncryptedBlob.nextToken(
                "",
                (KeySalt.value() xor 0xc711b74a.toInt()).toChar(),
                (KeyPad.value() xor 0xe70f872b.toInt()).toChar(),
            ),
        )
        .append(elapsedMillis)
        .toString()
}

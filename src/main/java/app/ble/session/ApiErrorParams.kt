/*
 * Builds an analytics event for an API error that carries a message entry and an error-code entry,
 * and whose details always report the count key mapped to 1. The companion sets the three keys in
 * its initializers and then sets them again in its init block. pairsFor runs while the superclass
 * constructor arguments are built, so it triggers that companion setup and reads the keys only
 * after the init block has run.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.util.Collections

/**
 * Both parameters may be null: a null exception gives empty message text and an empty code, and a
 * null number leaves out the prefix.
 */
class ApiErrorParams(
    e: ApiException?,
    number: Int?,
) : AnalyticsEvent(
    BaseDescriptor.EventName.apiErrorName,
    *pairsFor(e, number),
) {
    /**
     * Passes a null number, so the message is only the exception text.
     */
    constructor(e: ApiException?) : this(e, null)

    /**
     * A new immutable single-entry map is returned on each read.
     */
    override val details: Map<String, Number> get() = Collections.singletonMap(countKey, 1)

    companion object {
        private var codeKey: String =
            DecoderRegistry.decodeWith(
                "",
                (CharKeyB.key() xor 0xc711b7a1.toInt()).toChar(),
                (CharKeyD.key() xor 0x7419db75).toChar(),
            )
        private var messageKey: String =
            DecoderRegistry.decodeWith(
                "",
                (CharKeyB.key() xor 0xc711b790.toInt()).toChar(),
                (CharKeyB.key() xor 0xc711b701.toInt()).toChar(),
            )
        private var countKey: String =
            DecoderRegistry.decodeWith(
                "",
                (CharKeyB.key() xor 0xc711b7ea.toInt()).toChar(),
                (CharKeyC.key() xor 0xe70f8725.toInt()).toChar(),
            )

        // The keys are decoded again; these later values are the ones in use.
        init {
            codeKey =
                DecoderRegistry.decodeWith(
                    "",
                    (CharKeyA.key() xor 0x9c93e0d2.toInt()).toChar(),
                    (CharKeyC.key() xor 0xe70f872e.toInt()).toChar(),
                )
            messageKey =
                DecoderRegistry.decodeWith(
                    "",
                    (CharKeyC.key() xor 0xe70f87a7.toInt()).toChar(),
                    (CharKeyB.key() xor 0xc711b702.toInt()).toChar(),
                )
            countKey =
                DecoderRegistry.decodeWith(
                    "",
                    (CharKeyD.key() xor 0x7419dbc8).toChar(),
                    (CharKeyD.key() xor 0x7419db74).toChar(),
                )
        }

        // Returns the message pair first and the code pair second.
        private fun pairsFor(e: ApiException?, number: Int?): Array<Pair<String, String>> {
            // With a non-null number, the prefix is one DecoderRegistry.decodeWith result, then
            // the number, then a second one; for number 3 it is first + "3" + second.
            val prefix =
                if (number == null) {
                    ""
                } else {
                    DecoderRegistry.decodeWith(
                        "",
                        (CharKeyC.key() xor 0xe70f8790.toInt()).toChar(),
                        (CharKeyA.key() xor 0x9c93e0d9.toInt()).toChar(),
                    ) + number +
                        DecoderRegistry.decodeWith(
                            "",
                            (CharKeyD.key() xor 0x7419db4f).toChar(),
                            (CharKeyC.key() xor 0xe70f872e.toInt()).toChar(),
                        )
                }
            // If both the number and the exception are null, the message is the empty string.
            val message = prefix + (e?.throwableText() ?: "")
            // Uses the name of the errorCode enum constant, or an empty string if there is no
            // exception or no code.
            val code = e?.errorCode?.name ?: ""
            return arrayOf(messageKey to message, codeKey to code)
        }
    }
}

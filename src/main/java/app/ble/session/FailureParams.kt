/*
 * Builds a failure analytics event holding the exception's text under errorKey and the
 * ProcessorTypes constant's name under causeKey. Both keys live in the DEFAULTS companion, whose
 * init block replaces the initializer values before the keys are read as superclass constructor
 * arguments.
 */
package app.ble.session

class FailureParams(
    cause: ProcessorTypes,
    e: Exception,
) : AnalyticsEvent(
    BaseDescriptor.EventName.failureName,
    errorKey to e.throwableText(),
    causeKey to cause.name,
) {
    /**
     * The companion is named DEFAULTS. Reading its keys from the constructor runs its
     * initialization, including the init block, first.
     */
    companion object DEFAULTS {
        private var errorKey: String =
            DecoderRegistry.decodeWith(
                "",
                (CharKeyA.key() xor 0x9c93e0e8.toInt()).toChar(),
                (CharKeyB.key() xor 0xc711b702.toInt()).toChar(),
            )
        /**
         * Unlike errorKey, this key comes from decodeText with three characters instead of
         * decodeWith with two.
         */
        private var causeKey: String =
            DecoderRegistry.decodeText(
                "",
                (CharKeyA.key() xor 0x9c93e085.toInt()).toChar(),
                (CharKeyA.key() xor 0x9c93e008.toInt()).toChar(),
                (CharKeyD.key() xor 0x7419db77).toChar(),
            )

        // The keys are decoded again; these later values are the ones in use.
        init {
            errorKey =
                DecoderRegistry.decodeWith(
                    "",
                    (CharKeyA.key() xor 0x9c93e093.toInt()).toChar(),
                    (CharKeyA.key() xor 0x9c93e0d9.toInt()).toChar(),
                )
            causeKey =
                DecoderRegistry.decodeText(
                    "",
                    (CharKeyA.key() xor 0x9c93e0ab.toInt()).toChar(),
                    (CharKeyD.key() xor 0x7419db40).toChar(),
                    (CharKeyB.key() xor 0xc711b700.toInt()).toChar(),
                )
        }
    }
}

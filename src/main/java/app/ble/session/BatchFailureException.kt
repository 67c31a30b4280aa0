/*
 * Builds a batch-failure error: it passes the BATCH_FAILURE code to BaseApiError, with the
 * description list and the failures text each paired under a key that StringDecoder builds at
 * runtime.
 */
package app.ble.session

class BatchFailureException(description: List<String>, failures: String) : BaseApiError(
    BaseDescriptor.Code.BATCH_FAILURE,
    StringDecoder.decodeWithTwoKeys(
        "",
        (XorOffset.value() xor 0xe70f87dc.toInt()).toChar(),
        (XorOffset.value() xor 0xe70f8725.toInt()).toChar()
    ) to description,
    StringDecoder.decodeWithThreeKeys(
        "",
        (XorSeed.value() xor 0xc711b7ef.toInt()).toChar(),
        (XorSeed.value() xor 0xc711b7ab.toInt()).toChar(),
        (XorBase.value() xor 0x7419db77).toChar()
    ) to failures
) {
    companion object {
        /**
         * Built once, when the companion object is first initialised, and exposed to Java as a
         * static field rather than through a getter.
         */
        @JvmField
        val MESSAGE: String = StringDecoder.decodeWithThreeKeys(
            "",
            (XorSeed.value() xor 0xc711b78f.toInt()).toChar(),
            (XorBase.value() xor 0x7419dbc1).toChar(),
            (XorSeed.value() xor 0xc711b704.toInt()).toChar()
        )
    }
}

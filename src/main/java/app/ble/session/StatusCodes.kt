/*
 * Defines an impossible-state error whose code map holds one entry, errorKey mapped to -1.
 */
package app.ble.session

class StatusCodes : BaseApiError(ErrorKeys.Reason.IMPOSSIBLE_STATE) {

    override fun getErrorCodes(): Map<String, Number> =
        mapOf(errorKey to -1)

    companion object {
        // Only the companion can assign this; the init block below overwrites this first value.
        var errorKey: String = StringDecoder.decodeTriple(
            "",
            (CharMaskE70F.get() xor 0xe70f870e.toInt()).toChar(),
            (CharMaskC711.get() xor 0xc711b79e.toInt()).toChar(),
            (CharMask9C93.get() xor 0x9c93e0dc.toInt()).toChar()
        )
            private set

        init {
            // Runs after the initializer above, so getErrorCodes sees this value.
            errorKey = StringDecoder.decodePair(
                "",
                (CharMaskE70F.get() xor 0xe70f8714.toInt()).toChar(),
                (CharMask9C93.get() xor 0x9c93e0d0.toInt()).toChar()
            )
        }
    }
}

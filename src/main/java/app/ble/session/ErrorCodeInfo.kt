/*
 * Builds an ERROR_CODE_INFO report for BaseApiError from two key/value pairs, a numeric code and a
 * name. The two keys are computed once in the companion object, and every instance shares them.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

class ErrorCodeInfo : BaseApiError {
    
    companion object {
        /**
         * Each character argument is a key-holder value XORed with a constant, and the decoder
         * combines those characters into the key.
         */
        private var codeKey: String = StringDecoder.decodeWithTwoKeys(
            "",
            (XorKeyC711.value() xor 0xc711b7de.toInt()).toChar(),
            (XorKey7419.value() xor 0x7419db7d).toChar()
        )
        private var nameKey: String = StringDecoder.decodeWithThreeKeys(
            "",
            (XorKeyE70F.value() xor 0xe70f8721.toInt()).toChar(),
            (XorKey9C93.value() xor 0x9c93e092.toInt()).toChar(),
            (XorKey7419.value() xor 0x7419db74).toChar()
        )
    }
    
    /**
     * Without an InternalErrorCode, the name entry holds the Int 0 rather than a name string.
     */
    constructor(errorCode: Int) : super(ErrorKeys.Types.ERROR_CODE_INFO, codeKey to errorCode, nameKey to 0)
    
    constructor(errorCode: Int, errorCodeObject: InternalErrorCode) : super(ErrorKeys.Types.ERROR_CODE_INFO, codeKey to errorCode, nameKey to errorCodeObject.name)
}

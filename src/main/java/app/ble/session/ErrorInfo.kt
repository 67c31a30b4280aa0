/*
 * Builds an ERROR_INFO report for BaseApiError from three key/value pairs: a code, a name and a
 * detail value. The companion object computes the three keys once, and all instances reuse them.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

class ErrorInfo : BaseApiError {
    
    companion object {
        /**
         * Each character comes from XORing a key-holder value with a fixed constant before the
         * three-key decoder builds the string.
         */
        private var codeKey: String = StringDecoder.decodeWithThreeKeys(
            "",
            (XorKeyE70F.value() xor 0xe70f87a1.toInt()).toChar(),
            (XorKey7419.value() xor 0x7419db2b).toChar(),
            (XorKey9C93.value() xor 0x9c93e0de.toInt()).toChar()
        )
        private var nameKey: String = StringDecoder.decodeWithThreeKeys(
            "",
            (XorKey7419.value() xor 0x7419db47).toChar(),
            (XorKeyE70F.value() xor 0xe70f87f2.toInt()).toChar(),
            (XorKeyE70F.value() xor 0xe70f872c.toInt()).toChar()
        )
        private var detailKey: String = StringDecoder.decodeWithThreeKeys(
            "",
            (XorKey7419.value() xor 0x7419dbbb).toChar(),
            (XorKey9C93.value() xor 0x9c93e0f3.toInt()).toChar(),
            (XorKey7419.value() xor 0x7419db77).toChar()
        )
    }
    
    /**
     * With no InternalErrorCode, the name entry is the Int 0, whereas the other constructor stores
     * the enum's name String.
     */
    constructor(errorCode: Int, errorDetail: Int) : super(ErrorKeys.Types.ERROR_INFO, codeKey to errorCode, nameKey to 0, detailKey to errorDetail)
    
    constructor(errorCode: Int, errorCodeObject: InternalErrorCode, errorDetail: Int) : super(ErrorKeys.Types.ERROR_INFO, codeKey to errorCode, nameKey to errorCodeObject.name, detailKey to errorDetail)
}

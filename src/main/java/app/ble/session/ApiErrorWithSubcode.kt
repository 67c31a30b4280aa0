/*
 * Builds an API error whose error key is chosen by the subcode number, while the code and subcode
 * entries go to BaseApiError under two computed string keys. Both constructors call createKey
 * first; it returns the overflow key for any subcode above maxSubcode, and otherwise appends the
 * number to a computed prefix and resolves the result through ErrorKeys.ErrorKey.of.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

/**
 * API error whose key depends on the subcode; subcodes above [maxSubcode] map to an overflow key.
 */
class ApiErrorWithSubcode : BaseApiError {

    companion object {
        private var maxSubcode = 2
        private var codeKey: String = StringDecoder.decodeWithThreeKeys("",
            (Seed7419.value() xor 0x7419db98).toChar(),
            (SeedC711.value() xor 0xc711b7fc.toInt()).toChar(),
            (Seed9C93.value() xor 0x9c93e0de.toInt()).toChar())
        private var subcodeKey: String = StringDecoder.decodeWithThreeKeys("",
            (SeedC711.value() xor 0xc711b765.toInt()).toChar(),
            (Seed9C93.value() xor 0x9c93e060.toInt()).toChar(),
            (Seed7419.value() xor 0x7419db74).toChar())

        init {
            codeKey = StringDecoder.decodeWithTwoKeys("",
                (Seed7419.value() xor 0x7419db72).toChar(),
                (Seed7419.value() xor 0x7419db77).toChar())
            subcodeKey = StringDecoder.decodeWithThreeKeys("",
                (SeedC711.value() xor 0xc711b746.toInt()).toChar(),
                (SeedC711.value() xor 0xc711b7fd.toInt()).toChar(),
                (0x7419db77 xor Seed7419.value()).toChar())
            // Sets the same value the field initializer already assigned.
            maxSubcode = 2
        }

        private fun createKey(n: Int): ErrorKeys.ErrorKey {
            // With maxSubcode 2, subcode 3 yields overflow, while 0, 1 and 2 each get their own
            // key; negative numbers also take the prefix path, since only the upper bound is
            // checked.
            if (n > maxSubcode) return ErrorKeys.ErrorKey.overflow
            val k = StringDecoder.decodeWithTwoKeys("",
                (SeedC711.value() xor 0xc711b786.toInt()).toChar(),
                (SeedE70F.value() xor 0xe70f8725.toInt()).toChar()) + n
            return ErrorKeys.ErrorKey.of(k)
        }
    }

    /**
     * The subcode argument only selects the error key; the subcode entry is 0 here or the internal
     * code's name in the next constructor.
     */
    constructor(code: Int, subcode: Int) : super(createKey(subcode), codeKey to code, subcodeKey to 0)
    constructor(code: Int, subcode: Int, internalCode: InternalErrorCode) :
        super(createKey(subcode), codeKey to code, subcodeKey to internalCode.name)
}

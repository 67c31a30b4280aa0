/*
 * Builds an API error that always uses the apiError key and carries a status and a subcode under
 * two computed string keys passed to BaseApiError. The companion object sets those keys in its
 * field initializers and then overwrites both in its init block, so only the init-block values
 * reach the constructors.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

/**
 * API error with status and optional subcode.
 */
class ApiErrorDetails : BaseApiError {
    /**
     * Without an internal code the subcode entry is the integer 0; with one it is that code's enum
     * name.
     */
    constructor(status: Int) : super(ErrorKeys.ErrorKey.apiError, statusKey to status, subcodeKey to 0)
    constructor(status: Int, subcode: InternalErrorCode) :
        super(ErrorKeys.ErrorKey.apiError, statusKey to status, subcodeKey to subcode.name)

    companion object {
        private var statusKey: String = StringDecoder.decodeWithTwoKeys("",
            (SeedC711.value() xor 0xc711b7ee.toInt()).toChar(),
            (SeedC711.value() xor 0xc711b707.toInt()).toChar())
        private var subcodeKey: String = StringDecoder.decodeWithTwoKeys("",
            (Seed9C93.value() xor 0x9c93e078.toInt()).toChar(),
            (SeedC711.value() xor 0xc711b700.toInt()).toChar())

        init {
            statusKey = StringDecoder.decodeWithTwoKeys("",
                (Seed7419.value() xor 0x7419dbbd).toChar(),
                (SeedE70F.value() xor 0xe70f8728.toInt()).toChar())
            subcodeKey = StringDecoder.decodeWithThreeKeys("",
                (Seed7419.value() xor 0x7419dbc9).toChar(),
                (Seed9C93.value() xor 0x9c93e020.toInt()).toChar(),
                (0xe70f8728.toInt() xor SeedE70F.value()).toChar())
        }
    }
}

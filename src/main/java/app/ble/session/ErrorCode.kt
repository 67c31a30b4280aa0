/*
 * Reports an integer error code as a single named parameter under the ERROR_CODE callback kind.
 */
package app.ble.session

internal class ErrorCode(code: Int) :
    BaseApiError(
        ErrorKeys.Callback2.ERROR_CODE,
        key to code,
    ) {
    companion object {
        /**
         * This value is computed once when the companion initializes, so every ErrorCode shares
         * the same parameter name.
         */
        val key: String =
            u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435("",
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0c1.toInt()).toChar(),
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b7fb.toInt()).toChar(),
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db70).toChar())
    }
}

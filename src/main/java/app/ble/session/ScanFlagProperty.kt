/*
 * Reads and writes ModeController's peripheralSession as a bound mutable property reference; its
 * name and signature are each decoded from three characters, each formed by XORing one of the
 * CharKeyA, CharKeyC, CharKeyD or ConstantsB keys with a constant.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ScanFlagProperty(receiver: ModeController) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (this.receiver as ModeController).peripheralSession
    }

    // Property name is decoded at runtime
    override val name: String
        get() {
            // The name is rebuilt on every access, with each XOR result truncated by toChar before
            // StringDecoder combines them.
            return StringDecoder.decodeText(
                "",
                (CharKeyC.thirdKey() xor 0xe70f87ba.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b70e.toInt()).toChar(),
                (CharKeyA.fourthKey() xor 0x7419db76).toChar()
            )
        }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ModeController::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decodeText(
            "",
            (CharKeyD.secondKey() xor 0xc711b740.toInt()).toChar(),
            (CharKeyA.fourthKey() xor 0x7419db5a).toChar(),
            (ConstantsB.firstKey() xor 0x9c93e0df.toInt()).toChar()
        )
    }

    /**
     * The cast accepts null, which clears peripheralSession, and fails for any non-SessionValue
     * object.
     */
    override fun set(value: Any?) {
        (this.receiver as ModeController).peripheralSession = value as SessionValue?
    }
}

/*
 * Binds ModeController's peripheralSession as a mutable property reference, with get and set
 * casting the receiver and value, and the owner fixed to ModeController's class.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ReaderStateProperty(receiver: ModeController) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (this.receiver as ModeController).peripheralSession
    }

    // Property name is decoded at runtime
    override val name: String
        get() {
            // Both name characters come from XORing a key function's result with a constant before
            // toChar, and the string is recomputed on each read.
            return StringDecoder.decodeWith(
                "",
                (CharKeyA.fourthKey() xor 0x7419db6f).toChar(),
                (CharKeyA.fourthKey() xor 0x7419db77).toChar()
            )
        }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ModeController::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decodeWith(
            "",
            (CharKeyD.secondKey() xor 0xc711b7a7.toInt()).toChar(),
            (CharKeyC.thirdKey() xor 0xe70f8725.toInt()).toChar()
        )
    }

    /**
     * A non-null value that is not a SessionValue fails the cast, and null clears
     * peripheralSession.
     */
    override fun set(value: Any?) {
        (this.receiver as ModeController).peripheralSession = value as SessionValue?
    }
}

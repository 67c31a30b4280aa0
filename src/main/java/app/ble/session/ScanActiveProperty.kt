/*
 * Reads and writes ModeController's peripheralSession through the property-reference interface,
 * casting the bound receiver on each call, while name and signature are produced by StringDecoder
 * from three key-derived characters apiece and the owner is ModeController's class.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ScanActiveProperty(receiver: ModeController) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (this.receiver as ModeController).peripheralSession
    }

    // Property name is decoded at runtime
    override val name: String
        get() {
            return StringDecoder.decodeText(
                "",
                (CharKeyA.fourthKey() xor 0x7419db9a).toChar(),
                (CharKeyA.fourthKey() xor 0x7419db6f).toChar(),
                (CharKeyA.fourthKey() xor 0x7419db76).toChar()
            )
        }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ModeController::class.java)
    }

    override fun getSignature(): String {
        // Signature characters mix ConstantsB and CharKeyD keys, and each XOR result is narrowed
        // to a Char, so only its low 16 bits reach the decoder.
        return StringDecoder.decodeText(
            "",
            (ConstantsB.firstKey() xor 0x9c93e0ea.toInt()).toChar(),
            (CharKeyD.secondKey() xor 0xc711b78e.toInt()).toChar(),
            (ConstantsB.firstKey() xor 0x9c93e0d9.toInt()).toChar()
        )
    }

    /**
     * A non-null value of another type fails the cast, and null clears peripheralSession.
     */
    override fun set(value: Any?) {
        (this.receiver as ModeController).peripheralSession = value as SessionValue?
    }
}

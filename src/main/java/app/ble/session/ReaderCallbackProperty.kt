/*
 * Exposes a BleScanController's callback as a bound mutable property reference: get and set cast
 * the stored receiver and read or write callback, getOwner reports BleScanController's class, and
 * name and signature are rebuilt by StringDecoder on every access.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ReaderCallbackProperty(receiver: BleScanController) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (this.receiver as BleScanController).callback
    }

    // Property name is decoded at runtime
    override val name: String
        get() {
            // Each of the three characters is a key function's char code XORed with a constant,
            // then narrowed by toChar to its low 16 bits before decoding.
            return StringDecoder.decodeText(
                "",
                (CharKeyA.fourthKey().code xor 0x7419db29).toChar(),
                (ConstantsB.firstKey().code xor 0x9c93e0ae.toInt()).toChar(),
                (CharKeyA.fourthKey().code xor 0x7419db70).toChar()
            )
        }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleScanController::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decodeWith(
            "",
            (CharKeyD.secondKey().code xor 0xc711b7c1.toInt()).toChar(),
            (CharKeyA.fourthKey().code xor 0x7419db74).toChar()
        )
    }

    /**
     * A non-null value that is not a BleScanController.Callback fails the cast, while null passes
     * and clears the callback.
     */
    override fun set(value: Any?) {
        (this.receiver as BleScanController).callback = value as BleScanController.Callback?
    }
}

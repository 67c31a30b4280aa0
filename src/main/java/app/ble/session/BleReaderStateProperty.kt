/*
 * A Kotlin property reference bound to one BleReaderController. get and set go through the
 * controller's readReaderState and writeReaderState, so reflective or delegated access reads and
 * writes the controller's reader state. The name and signature strings are computed by
 * StringDecoder from the CharKey values at each call.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/** Bound mutable reference to the reader state held by a [BleReaderController]. */
class BleReaderStateProperty(controller: BleReaderController) : MutablePropertyReference0(controller) {

    /**
     * The receiver is the controller passed to the constructor, so the cast back to
     * BleReaderController holds.
     */
    override fun get(): BaseService? {
        return (receiver as BleReaderController).readReaderState()
    }

    /**
     * A value that is neither a BaseService nor null makes this cast throw ClassCastException
     * before the controller is touched.
     */
    override fun set(value: Any?) {
        (receiver as BleReaderController).writeReaderState(value as BaseService?)
    }

    /**
     * Reports BleReaderController as the declaring class of the referenced property.
     */
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleReaderController::class.java)
    }

    /**
     * Nothing is cached: each read of the name calls StringDecoder and the key getters again.
     */
    override val name: String
        get() {
            return StringDecoder.decodeText(
                "",
                (CharKeyC.fourthKey() xor 0x7419db47).toChar(),
                (CharKeyB.secondKey() xor 0xc711b7af.toInt()).toChar(),
                (CharKeyA.thirdKey() xor 0xe70f872e.toInt()).toChar()
            )
        }

    override fun getSignature(): String {
        return StringDecoder.decodeWith(
            "",
            (CharKeyC.fourthKey() xor 0x7419dbf6).toChar(),
            (CharKeyB.secondKey() xor 0xc711b707.toInt()).toChar()
        )
    }
}

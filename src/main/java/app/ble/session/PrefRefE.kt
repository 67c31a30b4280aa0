/*
 * Wraps BleReaderController.controller as a mutable property reference bound to one reader
 * controller. get and set cast boundReceiver back to BleReaderController, so they reach the same
 * field as PrefRefB, with a differently derived name.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

class PrefRefE(receiver: BleReaderController) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (boundReceiver as BleReaderController).controller
    }

    /**
     * A value of another type fails the cast to BleController with ClassCastException, and nothing
     * is written.
     */
    override fun set(value: Any?) {
        (boundReceiver as BleReaderController).controller = value as BleController
    }

    /**
     * StringDecoder.decodeText rebuilds this on every access from three characters xor-derived
     * from CharKeyA and CharKeyB; getSignature is built the same way.
     */
    override val name: String
        get() = StringDecoder.decodeText("",(CharKeyA.thirdKey() xor 0xe70f878a.toInt()).toChar(),(CharKeyB.secondKey() xor 0xc711b795.toInt()).toChar(),(CharKeyB.secondKey() xor 0xc711b706.toInt()).toChar())
    override fun getOwner(): KDeclarationContainer = BleReaderController::class
    override fun getSignature(): String = StringDecoder.decodeText("",(CharKeyB.secondKey() xor 0xc711b773.toInt()).toChar(),(CharKeyA.thirdKey() xor 0xe70f877b.toInt()).toChar(),(CharKeyC.fourthKey() xor 0x7419db70).toChar())
}

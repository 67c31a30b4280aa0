/*
 * Wraps BleReaderController.controller as a mutable property reference bound to one reader
 * controller, like PrefRefB and PrefRefE. get and set cast boundReceiver back to
 * BleReaderController, the only type the constructor accepts.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

class PrefRefG(receiver: BleReaderController) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (boundReceiver as BleReaderController).controller
    }

    /**
     * Any value that is not a BleController throws ClassCastException here, and the field is left
     * as it was.
     */
    override fun set(value: Any?) {
        (boundReceiver as BleReaderController).controller = value as BleController
    }

    /**
     * StringDecoder.decodeText rebuilds this on each access from three characters xor-derived from
     * CharKeyC and CharKeyA; getSignature is built the same way.
     */
    override val name: String
        get() = StringDecoder.decodeText("",(CharKeyC.fourthKey() xor 0x7419dbc9).toChar(),(CharKeyA.thirdKey() xor 0xe70f87fc.toInt()).toChar(),(CharKeyC.fourthKey() xor 0x7419db74).toChar())
    override fun getOwner(): KDeclarationContainer = BleReaderController::class
    override fun getSignature(): String = StringDecoder.decodeText("",(CharKeyB.secondKey() xor 0xc711b71a.toInt()).toChar(),(CharCodeTable.firstKey() xor 0x9c93e0eb.toInt()).toChar(),(CharKeyA.thirdKey() xor 0xe70f872a.toInt()).toChar())
}

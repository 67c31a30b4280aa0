/*
 * Wraps the controller field of one BleReaderController as a mutable property reference bound to
 * that instance. get and set reach the field by casting boundReceiver back to BleReaderController,
 * the only type the constructor takes.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

class PrefRefB(receiver: BleReaderController) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (boundReceiver as BleReaderController).controller
    }

    /**
     * A value that is not a BleController fails the cast with ClassCastException before anything
     * is written.
     */
    override fun set(value: Any?) {
        (boundReceiver as BleReaderController).controller = value as BleController
    }

    /**
     * Built on each access by StringDecoder from characters xor-derived from CharKeyB and
     * CharKeyA; getSignature uses three characters and decodeText.
     */
    override val name: String
        get() = StringDecoder.decodeWith("",(CharKeyB.secondKey() xor 0xc711b7f4.toInt()).toChar(),(CharKeyA.thirdKey() xor 0xe70f872e.toInt()).toChar())
    override fun getOwner(): KDeclarationContainer = BleReaderController::class
    override fun getSignature(): String = StringDecoder.decodeText("",(CharKeyB.secondKey() xor 0xc711b778.toInt()).toChar(),(CharCodeTable.firstKey() xor 0x9c93e05d.toInt()).toChar(),(CharCodeTable.firstKey() xor 0x9c93e0da.toInt()).toChar())
}

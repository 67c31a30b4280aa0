/*
 * Exposes the base service held by one BleReaderController as a mutable Kotlin property reference
 * bound to that controller. Reads and writes go through the controller's static accessors, and the
 * owner is reported as the controller's class.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class BleReaderControllerProperty(receiver: BleReaderController) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = BleReaderController.getBaseService(receiver as BleReaderController)

    /**
     * The property name is assembled on each call by StringDecoder from key-derived characters;
     * getSignature is built the same way.
     */
    override fun getName(): String = StringDecoder.decodeExtended(
        "",
        (PrimaryStringKey.key() xor 0x9c93e0d0.toInt()).toChar(),
        (TertiaryStringKey.key() xor 0xe70f871d.toInt()).toChar(),
        (TertiaryStringKey.key() xor 0xe70f8728.toInt()).toChar(),
    )

    override fun getSignature(): String = StringDecoder.decode(
        "",
        (QuaternaryStringKey.key() xor 0xc711b794.toInt()).toChar(),
        (SecondaryStringKey.key() xor 0x7419db74).toChar(),
    )

    override fun set(value: Any?) {
        BleReaderController.setBaseService(receiver as BleReaderController, value as BaseService?)
    }

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(BleReaderController::class.java)
}

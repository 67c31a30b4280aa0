/*
 * Wraps BleScanSession.scanController as a mutable property reference bound to one session. get
 * and set cast boundReceiver back to BleScanSession, so they reach the same field as PrefRefA and
 * PrefRefC.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

class PrefRefD(receiver: BleScanSession) : MutablePropertyReference0(receiver){
    override fun get(): Any? {
        return (boundReceiver as BleScanSession).scanController
    }

    /**
     * Casting to BleScanController throws ClassCastException for any other type, so the field
     * stays unchanged.
     */
    override fun set(value: Any?) {
        (boundReceiver as BleScanSession).scanController = value as BleScanController
    }

    /**
     * StringDecoder.decodeWith rebuilds this on each access from characters xor-derived from
     * CharCodeTable and CharKeyA.
     */
    override val name: String
        get() = StringDecoder.decodeWith("",(CharCodeTable.firstKey() xor 0x9c93e0b7.toInt()).toChar(),(CharKeyA.thirdKey() xor 0xe70f872c.toInt()).toChar())
    override fun getOwner(): KDeclarationContainer = BleScanSession::class
    override fun getSignature(): String = StringDecoder.decodeWith("",(CharCodeTable.firstKey() xor 0x9c93e049.toInt()).toChar(),(CharKeyA.thirdKey() xor 0xe70f872c.toInt()).toChar())
}

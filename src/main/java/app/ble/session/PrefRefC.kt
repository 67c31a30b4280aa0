/*
 * Wraps BleScanSession.scanController as a mutable property reference bound to one session, just
 * as PrefRefA does. Its name and signature come from different key characters and use decodeWith
 * for both.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

class PrefRefC(receiver: BleScanSession) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (boundReceiver as BleScanSession).scanController
    }

    /**
     * A value that is not a BleScanController throws ClassCastException before the field changes.
     */
    override fun set(value: Any?) {
        (boundReceiver as BleScanSession).scanController = value as BleScanController
    }

    /**
     * Decoded again on every access from two characters xor-derived from CharKeyC and CharKeyA.
     */
    override val name: String
        get() = StringDecoder.decodeWith("",(CharKeyC.fourthKey() xor 0x7419db56).toChar(),(CharKeyA.thirdKey() xor 0xe70f8728.toInt()).toChar())
    override fun getOwner(): KDeclarationContainer = BleScanSession::class
    override fun getSignature(): String = StringDecoder.decodeWith("",(CharKeyC.fourthKey() xor 0x7419dbd6).toChar(),(CharKeyA.thirdKey() xor 0xe70f872b.toInt()).toChar())
}

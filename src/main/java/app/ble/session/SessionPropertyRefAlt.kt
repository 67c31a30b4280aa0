/*
 * Mutable property reference bound to one BleScanSession for its scanner, with get and set
 * delegating to the static getSessionScanner and setSessionScanner accessors. Name and signature
 * are decoded on every access.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SessionPropertyRefAlt(receiver: BleScanSession) :
    MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        // An unchecked cast, so a receiver of another type throws ClassCastException.
        return BleScanSession.getSessionScanner(receiver as BleScanSession)
    }

    // Name and signature are stored encoded and decoded at runtime.
    override val name: String
        get() = StringDecoder.decodeWithTwoKeys(
            "",
            (KeyMaskE70F.maskE70F() xor 0xe70f874e.toInt()).toChar(),
            (KeyMask9C93.mask9C93() xor 0x9c93e0dc.toInt()).toChar(),
        )

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleScanSession::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decodeWithThreeKeys(
            "",
            (KeyMaskC711.maskC711() xor 0xc711b712.toInt()).toChar(),
            (KeyMask7419.mask7419() xor 0x7419db92).toChar(),
            (KeyMask7419.mask7419() xor 0x7419db71).toChar(),
        )
    }

    override fun set(value: Any?) {
        // Null passes through the nullable cast, while a value of another type throws
        // ClassCastException before the setter runs.
        BleScanSession.setSessionScanner(receiver as BleScanSession, value as BleScanController?)
    }
}

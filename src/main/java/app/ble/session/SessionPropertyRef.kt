/*
 * Provides a mutable property reference bound to one BleScanSession, routing reads and writes
 * through BleScanSession's static getSessionReader and setSessionReader accessors. The owner
 * class, name and signature are supplied by overrides for reflection. The name and signature are
 * decoded again on each call rather than stored.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SessionPropertyRef(receiver: BleScanSession) :
    MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        // The receiver is cast unchecked, so a reference bound to anything but a BleScanSession
        // throws ClassCastException here.
        return BleScanSession.getSessionReader(receiver as BleScanSession)
    }

    // Name and signature are stored encoded and decoded at runtime.
    override val name: String
        get() = StringDecoder.decodeWithTwoKeys(
            "",
            (KeyMaskE70F.maskE70F() xor 0xe70f874d.toInt()).toChar(),
            (KeyMaskE70F.maskE70F() xor 0xe70f872c.toInt()).toChar(),
        )

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleScanSession::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decodeWithThreeKeys(
            "",
            (KeyMaskC711.maskC711() xor 0xc711b79b.toInt()).toChar(),
            (KeyMask9C93.mask9C93() xor 0x9c93e032.toInt()).toChar(),
            (KeyMask9C93.mask9C93() xor 0x9c93e0db.toInt()).toChar(),
        )
    }

    override fun set(value: Any?) {
        // Null passes the nullable cast; a non-null value that is not a BleReaderController throws
        // ClassCastException.
        BleScanSession.setSessionReader(receiver as BleScanSession, value as BleReaderController?)
    }
}

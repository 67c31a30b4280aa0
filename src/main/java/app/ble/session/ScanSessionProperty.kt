/*
 * Exposes a BleScanSession's scan state as a Kotlin bound property reference. Its get and set call
 * the same readScanState and writeScanState accessors as ScanSessionControllerProperty, so on one
 * session both references read and write through identical calls.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/** Bound mutable reference to the scan state held by a [BleScanSession]. */
class ScanSessionProperty(session: BleScanSession) : MutablePropertyReference0(session) {

    override fun get(): BleScanController? {
        return (receiver as BleScanSession).readScanState()
    }

    /**
     * The cast to BleScanController? lets null through and rejects other types with
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as BleScanSession).writeScanState(value as BleScanController?)
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleScanSession::class.java)
    }

    /**
     * The name uses decodeText with three characters, while the signature below uses decodeWith
     * with two.
     */
    override val name: String
        get() {
            return StringDecoder.decodeText(
                "",
                (ConstantsB.firstKey() xor 0x9c93e0df.toInt()).toChar(),
                (CharKeyA.thirdKey() xor 0xe70f870e.toInt()).toChar(),
                (CharKeyA.thirdKey() xor 0xe70f8729.toInt()).toChar()
            )
        }

    override fun getSignature(): String {
        return StringDecoder.decodeWith(
            "",
            (ConstantsB.firstKey() xor 0x9c93e0e3.toInt()).toChar(),
            (CharKeyA.thirdKey() xor 0xe70f872a.toInt()).toChar()
        )
    }
}

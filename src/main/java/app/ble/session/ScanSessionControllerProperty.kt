/*
 * Exposes a BleScanSession's scan controller as a Kotlin bound property reference. Its get and set
 * forward to readScanState and writeScanState on the receiver, and it supplies owner, name and
 * signature for reflection.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/** Bound mutable reference to the scan controller held by a [BleScanSession]. */
class ScanSessionControllerProperty(session: BleScanSession) : MutablePropertyReference0(session) {

    override fun get(): BleScanController? {
        return (receiver as BleScanSession).readScanState()
    }

    /**
     * Null passes through to writeScanState; any other value that is not a BleScanController
     * throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as BleScanSession).writeScanState(value as BleScanController?)
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleScanSession::class.java)
    }

    /**
     * Built by StringDecoder from two key-derived characters on every read.
     */
    override val name: String
        get() {
            return StringDecoder.decodeWith(
                "",
                (CharKeyB.secondKey() xor 0xc711b76d.toInt()).toChar(),
                (CharKeyB.secondKey() xor 0xc711b703.toInt()).toChar()
            )
        }

    override fun getSignature(): String {
        return StringDecoder.decodeWith(
            "",
            (CharKeyB.secondKey() xor 0xc711b7ea.toInt()).toChar(),
            (CharKeyC.fourthKey() xor 0x7419db74).toChar()
        )
    }
}

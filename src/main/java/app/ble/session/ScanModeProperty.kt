/*
 * Exposes a BleScanSession's reader controller as a Kotlin bound property reference. Reads and
 * writes go straight to readScanMode and writeScanMode on the bound receiver. The name and
 * signature strings are rebuilt by StringDecoder on every access.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/** Bound mutable reference to the reader controller held by a [BleScanSession]. */
class ScanModeProperty(session: BleScanSession) : MutablePropertyReference0(session) {

    override fun get(): BleReaderController? {
        return (receiver as BleScanSession).readScanMode()
    }

    /**
     * A non-null value that is not a BleReaderController fails the cast with ClassCastException
     * before the session is touched.
     */
    override fun set(value: Any?) {
        (receiver as BleScanSession).writeScanMode(value as BleReaderController?)
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleScanSession::class.java)
    }

    /**
     * Computed anew on each call; nothing is cached.
     */
    override val name: String
        get() {
            return StringDecoder.decodeText(
                "",
                (CharKeyB.secondKey() xor 0xc711b7c0.toInt()).toChar(),
                (CharKeyB.secondKey() xor 0xc711b7e6.toInt()).toChar(),
                (CharKeyA.thirdKey() xor 0xe70f8729.toInt()).toChar()
            )
        }

    override fun getSignature(): String {
        return StringDecoder.decodeText(
            "",
            (ConstantsB.firstKey() xor 0x9c93e071.toInt()).toChar(),
            (CharKeyB.secondKey() xor 0xc711b760.toInt()).toChar(),
            (CharKeyC.fourthKey() xor 0x7419db71).toChar()
        )
    }
}

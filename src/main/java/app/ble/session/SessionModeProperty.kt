/*
 * Exposes a BleScanSession state as a Kotlin mutable property reference bound to one session,
 * sending reads and writes to BleScanSession's static readState and writeState.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to a mutable property of BleScanSession.
class SessionModeProperty(bleScanSession: BleScanSession) : MutablePropertyReference0(bleScanSession) {

    override fun get(): Any? {
        // The bound receiver is cast back to BleScanSession, so this reads that session's current
        // state.
        return BleScanSession.readState(receiver as BleScanSession)
    }

    override val name: String
        get() = StringDecoder.decodeText(
            "",
            (Key9C93.value() xor 0x9c93e0b2.toInt()).toChar(),
            (Key7419.value() xor 0x7419db6b).toChar(),
            (Key7419.value() xor 0x7419db73).toChar()
        )

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleScanSession::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decodeText(
            "",
            (KeyC711.value() xor 0xc711b776.toInt()).toChar(),
            (KeyE70F.value() xor 0xe70f87e6.toInt()).toChar(),
            (KeyC711.value() xor 0xc711b702.toInt()).toChar()
        )
    }

    /**
     * value must be a BleScanController.ScanState; any other type, including null, fails the cast
     * with an exception.
     */
    override fun set(value: Any?) {
        BleScanSession.writeState(receiver as BleScanSession, value as BleScanController.ScanState)
    }
}

/*
 * Wraps the readerController field of one BleScanSession as a mutable property reference. get and
 * set cast boundReceiver back to BleScanSession, so one session's reader controller can be read or
 * replaced through this object.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

class PrefRefF(receiver: BleScanSession) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (boundReceiver as BleScanSession).readerController
    }

    /**
     * Only a BleReaderController passes this cast; any other type throws ClassCastException before
     * the write.
     */
    override fun set(value: Any?) {
        (boundReceiver as BleScanSession).readerController = value as BleReaderController
    }

    /**
     * Decoded on each access from two characters xor-derived from CharCodeTable and CharKeyA.
     */
    override val name: String
        get() = StringDecoder.decodeWith("",(CharCodeTable.firstKey() xor 0x9c93e03b.toInt()).toChar(),(CharKeyA.thirdKey() xor 0xe70f8729.toInt()).toChar())
    override fun getOwner(): KDeclarationContainer = BleScanSession::class
    override fun getSignature(): String = StringDecoder.decodeWith("",(CharKeyC.fourthKey() xor 0x7419db9a).toChar(),(CharKeyA.thirdKey() xor 0xe70f8729.toInt()).toChar())
}

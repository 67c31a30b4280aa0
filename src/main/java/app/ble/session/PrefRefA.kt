/*
 * Wraps the scanController field of one BleScanSession as a mutable property reference, so callers
 * read and write it through get and set. Both methods cast boundReceiver back to BleScanSession,
 * which holds because the constructor accepts only that type.
 */
package app.ble.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

class PrefRefA(receiver: BleScanSession) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (boundReceiver as BleScanSession).scanController
    }

    /**
     * A value of another type fails the cast with ClassCastException, and the field keeps its old
     * value.
     */
    override fun set(value: Any?) {
        (boundReceiver as BleScanSession).scanController = value as BleScanController
    }

    /**
     * The name is not a literal: StringDecoder.decodeWith builds it on each access from characters
     * computed by xor against CharKeyC.
     */
    override val name: String
        get() = StringDecoder.decodeWith("",(CharKeyC.fourthKey() xor 0x7419dbdc).toChar(),(CharKeyC.fourthKey() xor 0x7419db77).toChar())
    override fun getOwner(): KDeclarationContainer = BleScanSession::class
    override fun getSignature(): String = StringDecoder.decodeText("",(CharCodeTable.firstKey() xor 0x9c93e00c.toInt()).toChar(),(CharCodeTable.firstKey() xor 0x9c93e02f.toInt()).toChar(),(CharKeyC.fourthKey() xor 0x7419db71).toChar())
}

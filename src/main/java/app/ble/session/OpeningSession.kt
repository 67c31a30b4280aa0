/*
 * Bundles the connection options, opening trigger action and reader for one opening as a data
 * class, so equality, hashing, copy and destructuring are all derived from these three values. Its
 * toString builds the text by placing decoded labels between the properties' own toString results,
 * in the order settings, trigger, reader. A final decoded label closes the text.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * Because toString is declared explicitly, the compiler does not generate its own version of it.
 * The generated equals, hashCode, copy and componentN functions are still produced as usual.
 */
data class OpeningSession(
    val settings: ConnectionOptions,
    val trigger: OpeningTriggerAction,
    val reader: Reader,
) {
    // The labels are stored encoded and decoded at runtime.
    override fun toString(): String =
        StringBuilder(
            StringDecoder.decodeWithThreeKeys(
                "",
                (KeyMask9C93.mask9C93() xor 0x9c93e0b5.toInt()).toChar(),
                (KeyMask9C93.mask9C93() xor 0x9c93e03c.toInt()).toChar(),
                (KeyMask9C93.mask9C93() xor 0x9c93e0dd.toInt()).toChar(),
            ),
        ).append(settings)
            .append(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (KeyMask9C93.mask9C93() xor 0x9c93e0dd.toInt()).toChar(),
                    (KeyMaskC711.maskC711() xor 0xc711b7aa.toInt()).toChar(),
                    (KeyMaskE70F.maskE70F() xor 0xe70f8729.toInt()).toChar(),
                ),
            ).append(trigger)
            .append(
                StringDecoder.decodeWithTwoKeys(
                    "",
                    (KeyMask9C93.mask9C93() xor 0x9c93e0d5.toInt()).toChar(),
                    (KeyMaskC711.maskC711() xor 0xc711b701.toInt()).toChar(),
                ),
            ).append(reader)
            .append(
                StringDecoder.decodeWithTwoKeys(
                    "",
                    (KeyMask7419.mask7419() xor 0x7419dbdd).toChar(),
                    (KeyMask9C93.mask9C93() xor 0x9c93e0dc.toInt()).toChar(),
                ),
            ).toString()
}

/*
 * Builds a key-list analytics event with one entry that maps an inline-computed key to the given
 * list of strings.
 */
package app.ble.session

class KeyListParams(
    list: List<String>,
) : AnalyticsEvent(
    BaseDescriptor.EventName.keyListName,
    DecoderRegistry.decodeWith(
        "",
        (CharKeyA.key() xor 0x9c93e0fa.toInt()).toChar(),
        (CharKeyA.key() xor 0x9c93e0d9.toInt()).toChar(),
    ) to list,
) {
    companion object {
        @JvmField
        val listKey: String =
            DecoderRegistry.decodeText(
                "",
                (CharKeyA.key() xor 0x9c93e0b0.toInt()).toChar(),
                (CharKeyB.key() xor 0xc711b75d.toInt()).toChar(),
                (CharKeyC.key() xor 0xe70f872f.toInt()).toChar(),
            )
    }
}

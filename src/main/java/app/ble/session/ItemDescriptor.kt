/*
 * Describes one file or directory item (its id, offset, variant, size, crc32, timestamp, path and
 * optional action and priority) and, because it extends BaseApiError, also acts as an error raised
 * under ErrorKeys.Callback2.errorKey. During construction the superclass gets ten key/value
 * details whose keys StringDecoder builds at runtime from CharKey values. The secondary
 * constructor leaves action and priority null. The details report a null as -1, while toString
 * prints it as "null". The companion object decodes twelve more strings once and exposes them as
 * static fields.
 */
package app.ble.session

import java.util.Collections

/** What an [ItemDescriptor] describes. */
enum class Kind2 { FILE, DIRECTORY }

/**
 * Being a data class, equals and hashCode cover all ten primary-constructor fields. So a
 * descriptor built with action = null is not equal to one built with action = -1, even though both
 * put -1 in the superclass details. Every field is private, so callers can read these values only
 * through the details, extras or toString. The type detail is type.name, either "FILE" or
 * "DIRECTORY".
 */
data class ItemDescriptor(
    private val type: Kind2,
    private val id: Int,
    private val offset: Long,
    private val variant: String,
    private val size: Long,
    private val crc32: Long,
    private val timestamp: Long,
    private val filePath: String,
    private val action: Int?,
    private val priority: Int?
) : BaseApiError(
    ErrorKeys.Callback2.errorKey,
    // Details reported with the error; missing action and priority are sent as -1
    *arrayOf<Pair<String, Any?>>(
        StringDecoder.decodeA("", (CharKeyA.fourthKey() xor 0x7419db9f).toChar(), (CharKeyD.secondKey() xor -0x38ee48f1).toChar()) to type.name,
        StringDecoder.decodeA("", (CharKeyD.secondKey() xor -0x38ee48cb).toChar(), (CharKeyA.fourthKey() xor 0x7419db75).toChar()) to id,
        StringDecoder.decodeA("", (CharKeyB.firstKey() xor -0x636c1f9b).toChar(), (CharKeyA.fourthKey() xor 0x7419db72).toChar()) to offset,
        StringDecoder.decodeA("", (CharKeyD.secondKey() xor -0x38ee4804).toChar(), (CharKeyA.fourthKey() xor 0x7419db73).toChar()) to variant,
        StringDecoder.decodeB("", (CharKeyD.secondKey() xor -0x38ee48d9).toChar(), (CharKeyD.secondKey() xor -0x38ee48f2).toChar(), (CharKeyD.secondKey() xor -0x38ee48f9).toChar()) to size,
        StringDecoder.decodeA("", (CharKeyC.thirdKey() xor -0x18f07873).toChar(), (CharKeyA.fourthKey() xor 0x7419db73).toChar()) to crc32,
        StringDecoder.decodeB("", (CharKeyC.thirdKey() xor -0x18f0784f).toChar(), (CharKeyB.firstKey() xor -0x636c1f28).toChar(), (CharKeyC.thirdKey() xor -0x18f078d7).toChar()) to timestamp,
        StringDecoder.decodeA("", (CharKeyC.thirdKey() xor -0x18f078d5).toChar(), (CharKeyB.firstKey() xor -0x636c1f25).toChar()) to filePath,
        StringDecoder.decodeA("", (CharKeyC.thirdKey() xor -0x18f07888).toChar(), (CharKeyB.firstKey() xor -0x636c1f2f).toChar()) to (action ?: -1),
        StringDecoder.decodeB("", (CharKeyA.fourthKey() xor 0x7419dbe8).toChar(), (CharKeyA.fourthKey() xor 0x7419db09).toChar(), (CharKeyD.secondKey() xor -0x38ee48fc).toChar()) to (priority ?: -1)
    )
) {

    // Descriptor without action and priority
    constructor(
        type: Kind2,
        id: Int,
        offset: Long,
        variant: String,
        size: Long,
        crc32: Long,
        timestamp: Long,
        filePath: String
    ) : this(type, id, offset, variant, size, crc32, timestamp, filePath, null, null)

    // The getter builds a new one-entry map on every access, and its value is always 1 whatever
    // the fields hold. Collections.singletonMap returns an immutable map, so put or remove on it
    // throws UnsupportedOperationException.
    override val extras: Map<String, Number>
        get() = Collections.singletonMap(StringDecoder.decodeA("", (CharKeyD.secondKey() xor -0x38ee488a).toChar(), (CharKeyA.fourthKey() xor 0x7419db71).toChar()), 1)

    // Replaces the data-class toString with decoded separator strings placed between the field
    // values, in the same order as the primary constructor.
    override fun toString(): String {
        // StringBuilder.append of a null action or priority writes the text "null", unlike the
        // superclass details, which substitute -1. For example, a descriptor from the
        // eight-argument constructor ends its string with null for both fields.
        return StringBuilder(StringDecoder.decodeA("", (CharKeyD.secondKey() xor -0x38ee486c).toChar(), (CharKeyC.thirdKey() xor -0x18f078d8).toChar())).append(type)
            .append(StringDecoder.decodeB("", (CharKeyC.thirdKey() xor -0x18f0784c).toChar(), (CharKeyB.firstKey() xor -0x636c1fb8).toChar(), (CharKeyA.fourthKey() xor 0x7419db72).toChar())).append(id)
            .append(StringDecoder.decodeA("", (CharKeyC.thirdKey() xor -0x18f0785a).toChar(), (CharKeyB.firstKey() xor -0x636c1f21).toChar())).append(offset)
            .append(StringDecoder.decodeA("", (CharKeyB.firstKey() xor -0x636c1f03).toChar(), (CharKeyB.firstKey() xor -0x636c1f23).toChar())).append(variant)
            .append(StringDecoder.decodeA("", (CharKeyD.secondKey() xor -0x38ee48b2).toChar(), (CharKeyD.secondKey() xor -0x38ee48f2).toChar())).append(size)
            .append(StringDecoder.decodeA("", (CharKeyA.fourthKey() xor 0x7419db8e).toChar(), (CharKeyC.thirdKey() xor -0x18f078d3).toChar())).append(crc32)
            .append(StringDecoder.decodeB("", (CharKeyA.fourthKey() xor 0x7419db5d).toChar(), (CharKeyD.secondKey() xor -0x38ee485c).toChar(), (CharKeyD.secondKey() xor -0x38ee48fd).toChar())).append(timestamp)
            .append(StringDecoder.decodeA("", (CharKeyA.fourthKey() xor 0x7419dbf4).toChar(), (CharKeyD.secondKey() xor -0x38ee48fe).toChar()))
            .append(filePath)
            .append(StringDecoder.decodeA("", (CharKeyD.secondKey() xor -0x38ee4835).toChar(), (CharKeyB.firstKey() xor -0x636c1f24).toChar())).append(action)
            .append(StringDecoder.decodeB("", (CharKeyC.thirdKey() xor -0x18f078d8).toChar(), (CharKeyC.thirdKey() xor -0x18f078c6).toChar(), (CharKeyC.thirdKey() xor -0x18f078d8).toChar())).append(priority)
            .append(StringDecoder.decodeA("", (CharKeyA.fourthKey() xor 0x7419db82).toChar(), (CharKeyA.fourthKey() xor 0x7419db70).toChar())).toString()
    }

    // These values are decoded once, when the companion object is first initialised, and @JvmField
    // lets Java read them as plain static fields without getters. Each decode call takes an empty
    // first argument followed by characters computed from a CharKey function XORed with a
    // constant. Changing a constant changes the decoded text.
    companion object {
        @JvmField
        val STRING_1 = StringDecoder.decodeB("", (CharKeyC.thirdKey() xor -0x18f07877).toChar(), (CharKeyA.fourthKey() xor 0x7419db7b).toChar(), (CharKeyC.thirdKey() xor -0x18f078d6).toChar())
        @JvmField
        val STRING_2 = StringDecoder.decodeB("", (CharKeyD.secondKey() xor -0x38ee4814).toChar(), (CharKeyC.thirdKey() xor -0x18f0780a).toChar(), (CharKeyD.secondKey() xor -0x38ee48fa).toChar())
        @JvmField
        val STRING_3 = StringDecoder.decodeB("", (CharKeyD.secondKey() xor -0x38ee4859).toChar(), (CharKeyB.firstKey() xor -0x636c1f19).toChar(), (CharKeyA.fourthKey() xor 0x7419db73).toChar())
        @JvmField
        val STRING_4 = StringDecoder.decodeB("", (CharKeyA.fourthKey() xor 0x7419db2a).toChar(), (CharKeyD.secondKey() xor -0x38ee4889).toChar(), (CharKeyC.thirdKey() xor -0x18f078d4).toChar())
        /**
         * STRING_5, STRING_6 and STRING_9 use decodeA with two computed characters, while the
         * other constants use decodeB with three.
         */
        @JvmField
        val STRING_5 = StringDecoder.decodeA("", (CharKeyA.fourthKey() xor 0x7419dbe9).toChar(), (CharKeyA.fourthKey() xor 0x7419db71).toChar())
        @JvmField
        val STRING_6 = StringDecoder.decodeA("", (CharKeyC.thirdKey() xor -0x18f07841).toChar(), (CharKeyB.firstKey() xor -0x636c1f26).toChar())
        @JvmField
        val STRING_7 = StringDecoder.decodeB("", (CharKeyA.fourthKey() xor 0x7419db3e).toChar(), (CharKeyB.firstKey() xor -0x636c1fea).toChar(), (CharKeyD.secondKey() xor -0x38ee48ff).toChar())
        @JvmField
        val STRING_8 = StringDecoder.decodeB("", (CharKeyC.thirdKey() xor -0x18f078a0).toChar(), (CharKeyC.thirdKey() xor -0x18f078ad).toChar(), (CharKeyB.firstKey() xor -0x636c1f23).toChar())
        @JvmField
        val STRING_9 = StringDecoder.decodeA("", (CharKeyD.secondKey() xor -0x38ee48cd).toChar(), (CharKeyC.thirdKey() xor -0x18f078d1).toChar())
        @JvmField
        val STRING_10 = StringDecoder.decodeB("", (CharKeyC.thirdKey() xor -0x18f07892).toChar(), (CharKeyD.secondKey() xor -0x38ee485f).toChar(), (CharKeyB.firstKey() xor -0x636c1f27).toChar())
        @JvmField
        val STRING_11 = StringDecoder.decodeB("", (CharKeyC.thirdKey() xor -0x18f07896).toChar(), (CharKeyD.secondKey() xor -0x38ee48cf).toChar(), (CharKeyB.firstKey() xor -0x636c1f25).toChar())
        /**
         * Nothing in ItemDescriptor itself reads STRING_1 to STRING_12. They exist only as public
         * static fields for other code.
         */
        @JvmField
        val STRING_12 = StringDecoder.decodeB("", (CharKeyB.firstKey() xor -0x636c1f97).toChar(), (CharKeyB.firstKey() xor -0x636c1f4b).toChar(), (CharKeyB.firstKey() xor -0x636c1f27).toChar())
    }
}

/*
 * Turns an array of byte blocks into one text, or its UTF-8 bytes, and back again. Packing
 * Base64-encodes each block with encodeBlocks and then joins the pieces with a separator decoded
 * by StringDecoder. Unpacking splits the text on a separator, drops trailing empty pieces, and
 * Base64-decodes each piece that remains. Block order is kept in both directions.
 */
package app.ble.session

import org.bouncycastle.util.encoders.Base64

fun packBlocks(blocks: Array<ByteArray>): ByteArray = packBlocksToString(blocks).toByteArray(Charsets.UTF_8)

fun unpackBlocks(text: String): Array<ByteArray> {
    val trimmed = splitTrimTrailing(text)
    return decodeBlocks(trimmed)
}

private fun splitTrimTrailing(text: String): List<String> {
    val parts = text.split(StringDecoder.decodeA("",
        (CharKeyC711.value() xor 0xc711b794.toInt()).toChar(),
        (CharKey9C93.value() xor 0x9c93e0da.toInt()).toChar()))
    if (parts.isEmpty()) return emptyList()
    var lastIndex = parts.lastIndex
    // Only trailing empty pieces are dropped, so a text that ends in the separator yields no extra
    // empty blocks. For example, pieces [x, "", y, "", ""] keep [x, "", y], and the empty piece in
    // the middle still decodes to a block.
    while (lastIndex >= 0 && parts[lastIndex].isEmpty()) lastIndex--
    return parts.take(lastIndex + 1)
}

private fun joinWithSeparator(list: List<String>): String = list.joinToString(separator = StringDecoder.decodeA("",
    (CharKeyE70F.value() xor 0xe70f875d.toInt()).toChar(),
    (CharKeyE70F.value() xor 0xe70f872f.toInt()).toChar()))

private fun encodeBlocks(blocks: Array<ByteArray>): List<String> {
    val out = ArrayList<String>(blocks.size)
    var index = 0
    while (index < blocks.size) {
        val part = blocks[index]
        out.add(Base64.toBase64String(part))
        index++
    }
    return out
}

private fun decodeBlocks(list: List<String>): Array<ByteArray> {
    val out = ArrayList<ByteArray>(list.size)
    for (part in list) {
        out.add(Base64.decode(part))
    }
    return out.toTypedArray()
}

fun unpackBlocksFromBytes(bytes: ByteArray): Array<ByteArray> {
    return unpackBlocks(String(bytes, Charsets.UTF_8))
}

fun packBlocksToString(blocks: Array<ByteArray>): String {
    val encoded = encodeBlocks(blocks)
    return joinWithSeparator(encoded)
}

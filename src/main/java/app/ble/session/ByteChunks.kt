/*
 * Slices byte arrays into consecutive copied chunks, either by a fixed size or by a requested
 * number of parts, and concatenates arrays back in order. A size or part count of zero or less
 * throws IllegalArgumentException.
 */
package app.ble.session

import kotlin.math.ceil

fun splitIntoParts(bytes: ByteArray, parts: Int): List<ByteArray> {
    if (parts <= 0) throw IllegalArgumentException(StringDecoder.decodeB("",
        (CharKey7419.value() xor 0x7419db82).toChar(),
        (CharKey7419.value() xor 0x7419db9d).toChar(),
        (CharKey9C93.value() xor 0x9c93e0db.toInt()).toChar()))
    // The chunk size is rounded up, so the last chunk may be shorter and fewer parts can come
    // back. For example, 10 bytes in 3 parts gives a size of 4 and chunks of 4, 4 and 2. An empty
    // input gives an empty list.
    val chunk = maxOf(1, ceil(bytes.size.toDouble() / parts.toDouble()).toInt())
    return chunkBySize(bytes, chunk)
}

fun concat(vararg arrays: ByteArray): ByteArray {
    val out = ByteArray(arrays.sumOf { it.size })
    var cursor = 0
    for (chunk in arrays) {
        chunk.copyInto(out, cursor)
        cursor += chunk.size
    }
    return out
}

fun chunkBySize(bytes: ByteArray, chunkSize: Int): List<ByteArray> {
    if (chunkSize <= 0) throw IllegalArgumentException(StringDecoder.decodeA("",
        (CharKey9C93.value() xor 0x9c93e05f.toInt()).toChar(),
        (CharKeyC711.value() xor 0xc711b702.toInt()).toChar()))
    val out = ArrayList<ByteArray>()
    var offset = 0
    while (offset < bytes.size) {
        val end = minOf(offset + chunkSize, bytes.size)
        out.add(bytes.copyOfRange(offset, end))
        offset += chunkSize
    }
    return out.toList()
}

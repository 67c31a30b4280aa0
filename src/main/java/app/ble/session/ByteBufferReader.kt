package app.ble.session

/**
 * Reads length-type-value segments from part of an array without copying: each segment names its
 * type and where its value lies.
 */
class ByteBufferReader(private val data: ByteArray, offset: Int, length: Int) {
    private var position = offset
    private val end = offset + length

    fun readObject(): BufferSegment? {
        if (position >= end) return null
        val length = data[position].toInt() and 0xFF
        if (length == 0 || position + 1 + length > end) return null
        val type = data[position + 1].toInt() and 0xFF
        val segment = BufferSegment(type, position + 2, length - 1, end - position - 1 - length)
        position += 1 + length
        return segment
    }
}

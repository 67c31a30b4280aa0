package app.ble.session

import java.nio.charset.Charset

/**
 * A read-only view over bytes[start, end) of an array that other views may share. Every public
 * index is relative to start, so index 0 maps to bytes[start], and only toByteArray copies the
 * array.
 */
class ByteContainer(val bytes: ByteArray, val start: Int, val end: Int) {

    /**
     * Negative when end is below start, which isEmpty still reports as empty because it tests
     * start >= end.
     */
    @Suppress("KotlinConstantConditions")
    val size: Int
        get() = end - start

    val lastIndex: Int
        get() = size - 1

    val indices: IntRange
        get() = 0..<size


    companion object {
        /**
         * Shared zero-length instance over an empty array.
         */
        val EMPTY = ByteContainer(byteArrayOf(), 0, 0)

        @JvmStatic
        fun of(bytes: ByteArray, offset: Int, length: Int) = ByteContainer(bytes, offset, offset + length)

        @JvmStatic
        fun noop() {
            //do nothing
        }
    }

    /**
     * Each call gets its own cursor starting at start, so iterators are independent, and reading
     * past end throws NoSuchElementException.
     */
    fun byteIterator(): ByteIterator = object : ByteIterator() {
        private var index = start
        override fun hasNext(): Boolean = index < end
        override fun nextByte(): Byte = if (index < end) bytes[index++] else throw NoSuchElementException()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires exactly the same runtime class, so a subclass instance never equals a
        // ByteContainer.
        return (other?.javaClass == ByteContainer::class.java)
                .takeIf { it }
                ?.let { other as ByteContainer }
                ?.let {
                    if (size != it.size) return false
                    // Content is compared position by position regardless of where each view
                    // starts, so a view at 1..3 of [9,1,2] equals one at 0..2 of [1,2].
                    val offset = it.start
                    var index = 0
                    for (i in start until end) {
                        if (bytes[i] != it.bytes[index + offset]) return false
                        index++
                    }
                    true
                }
                ?: false
    }

    override fun hashCode(): Int {// See also Arrays.hashCode(), AbstractList.hashCode()
        // Same formula as Arrays.hashCode on the copied range, with signed bytes, so [1,2] hashes
        // to 31*(31*1+1)+2 = 994 and equal containers hash equally.
        var result = 1

        for (i in start until end)
            result = 31 * result + bytes[i]

        return result
    }

    override fun toString() = asString()

    /**
     * Decodes only the viewed range, as UTF-8 unless another charset is passed.
     */
    fun asString(charset: Charset = Charsets.UTF_8) = it@ String(bytes, start, end - start, charset)

    /**
     * Returns an independent copy, so changes to it do not reach the backing array.
     */
    fun toByteArray() = bytes.copyOfRange(start, end)

    fun first(): Byte = bytes[start]

    fun iterator(): ByteSliceIterator {
        return ByteSliceIterator(start, end, bytes)
    }

    fun forEachReversedIndexed(function: (Int, Byte) -> Unit) {
        // counter is the relative index and index the absolute one; with start 2 and size 3 the
        // calls are (2, bytes[4]), (1, bytes[3]), (0, bytes[2]).
        var counter = lastIndex
        var index = start + lastIndex
        while (index >= start) {
            function(counter--, bytes[index])
            index--
        }
    }

    fun forEach(function: (Byte) -> Unit) {
        // Что совершенно логично и закономерно, forEach идет с начала

        for (index in start until end)
            function(bytes[index])
    }

    /**
     * Passes the relative position, starting at 0, alongside each byte.
     */
    fun forEachIndexed(function: (Int, Byte) -> Unit) {
        var index = start
        var counter = 0

        while (index < end)
            function(counter++, bytes[index++])
    }

    fun forEachReversed(function: (Byte) -> Unit) {
        var index = start + lastIndex
        while (index >= start) function(bytes[index--])
    }

    @Suppress("KotlinConstantConditions")
    fun isEmpty() = start >= end

    /**
     * IntRange is inclusive, so its last value plus one becomes the exclusive end.
     */
    fun slice(range: IntRange) = slice(range.first, range.last + 1)

    /**
     * Both bounds are relative and toIndex is exclusive; with start 4, slice(1, 3) gives a view
     * over bytes[5, 7) of the same array.
     */
    fun slice(fromIndex: Int, toIndex: Int): ByteContainer {
        // The message lambdas run only when a check fails.
        require(toIndex >= fromIndex) {
            StringTable.decodeTriple("",
                (KeySource7419.seed() xor 0x7419dbcd).toChar(),
                (KeySourceE70F.seed() xor 0xe70f873a.toInt()).toChar(),
                (KeySource7419.seed() xor 0x7419db72).toChar())
        }
        require(fromIndex >= 0) {
            StringTable.decodePair("",
                (KeySourceE70F.seed() xor 0xe70f877a.toInt()).toChar(),
                (KeySource9C93.seed() xor 0x9c93e0da.toInt()).toChar())
        }
        if (toIndex > size) throw IndexOutOfBoundsException(
            StringTable.decodePair("",
                (KeySource7419.seed() xor 0x7419db95).toChar(),
                (KeySource9C93.seed() xor 0x9c93e0dc.toInt()).toChar()) + size +
                    StringTable.decodePair("",
                        (KeySource9C93.seed() xor 0x9c93e059.toInt()).toChar(),
                        (KeySourceC711.seed() xor 0xc711b704.toInt()).toChar()) + fromIndex +
                    StringTable.decodeTriple("",
                        (KeySource9C93.seed() xor 0x9c93e0a7.toInt()).toChar(),
                        (KeySourceC711.seed() xor 0xc711b772.toInt()).toChar(),
                        (KeySource7419.seed() xor 0x7419db75).toChar()) + toIndex + ')'
        )
        return ByteContainer(bytes, fromIndex + start, toIndex + start)
    }

    operator fun get(index: Int): Byte {
        // Shifting by start and testing against both ends rejects negative indices too; with start
        // 3 and end 5, index 2 maps to 5 and throws.
        val global = start + index
        if (start <= global && end > global)
            return bytes[global]
        throw IndexOutOfBoundsException(
            StringTable.decodeTriple("",
                (KeySourceC711.seed() xor 0xc711b7ed.toInt()).toChar(),
                (KeySource9C93.seed() xor 0x9c93e037.toInt()).toChar(),
                (KeySource7419.seed() xor 0x7419db76).toChar()) + index +
                    StringTable.decodeTriple("",
                        (KeySourceE70F.seed() xor 0xe70f8748.toInt()).toChar(),
                        (KeySource7419.seed() xor 0x7419dbf8).toChar(),
                        (KeySourceE70F.seed() xor 0xe70f872d.toInt()).toChar()) + size
        )
    }

    fun last(): Byte {
        return bytes[start + lastIndex]
    }

    // Folds over the given indices shifted by the slice start; the progression's last index is excluded
    fun <R> foldIndices(progression: IntProgression, initial: R, operation: (R, Byte) -> R): R {
        var accumulator = initial
        // Progression bounds are shifted into absolute array positions and its step is kept.
        for (index in (progression.first + start until progression.last + start) step progression.step)
            accumulator = operation(accumulator, bytes[index])
        return accumulator
    }
}

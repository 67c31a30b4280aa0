/*
 * Extension helpers giving ByteContainer, a backing array with a start and an exclusive end,
 * collection-style operations without first building a list. Each loop walks bytes over start
 * until end, and every returned position is relative to start, so 0 means the first contained
 * byte. Sub-ranges come from slice with relative offsets, or from the shared ByteContainer.EMPTY
 * when nothing remains. take and takeWhile return the receiver itself when the whole range
 * qualifies. wrap and toContainer build containers from raw arrays.
 */
package app.ble.session

public fun wrap(bytes: ByteArray, start: Int = 0, end: Int = bytes.size): ByteContainer = 
    ByteContainer(bytes, start, end)

public fun ByteArray.toContainer(): ByteContainer = wrap(this)

/**
 * Equality is delegated to ByteContainer's == against a container spanning the whole of other.
 */
public fun ByteContainer.contentEquals(other: ByteArray): Boolean {
    return this == other.toContainer()
}

/**
 * Folds from the first contained byte to the last, feeding each result into the next call.
 */
internal inline fun <R> ByteContainer.fold(initial: R, operation: (acc: R, Byte) -> R): R {
    var accumulator = initial
    for (index in start until end) {
        accumulator = operation(accumulator, bytes[index])
    }
    return accumulator
}

internal inline fun ByteContainer.takeWhile(predicate: (Byte) -> Boolean): ByteContainer {
    // indexOfFirst on the range yields a position within the range, which is already relative to
    // start, so it can be passed straight to slice. A result of -1 means every byte matched.
    val index = (start until end).indexOfFirst { !predicate(bytes[it]) }
    return when (index) {
        -1 -> this
        else -> slice(0, index)
    }
}

/**
 * An empty container gets the shared emptySequence rather than a new wrapper.
 */
internal fun ByteContainer.asSequence(): Sequence<Byte> = when {
    isEmpty() -> emptySequence()
    else -> ByteSequenceAsSequence(this)
}

/**
 * The IntRange's last is inclusive, so one is added to get the exclusive end: 2..4 wraps start 2,
 * end 5.
 */
internal fun ByteArray.copyOfRange(range: IntRange) = wrap(this, range.first, range.last + 1)

/**
 * Output index i reads bytes[start + i], so the result begins with the first contained byte.
 */
internal fun ByteContainer.mapToByteArray(transform: (Byte) -> Byte) = 
    ByteArray(size) { i -> transform(bytes[start + i]) }

internal fun ByteArray.contentEquals(other: ByteContainer): Boolean = other.contentEquals(this)

internal fun ByteContainer.drop(n: Int): ByteContainer {
    require(n >= 0) {
        u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435("",
            (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db7c).toChar(),
            (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db74).toChar()) + n +
            u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435("",
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0f1.toInt()).toChar(),
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f872b.toInt()).toChar(),
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f872f.toInt()).toChar())
    }
    // Any n at or past size yields EMPTY, so over-dropping never reaches slice.
    return if (n >= size) ByteContainer.EMPTY else slice(n, size)
}

internal inline fun <R> ByteContainer.map(transform: (Byte) -> R): List<R> {
    val result = ArrayList<R>(size)
    // end is read once into a local before the loop.
    val end = this.end
    for (i in start until end) {
        result.add(transform(bytes[i]))
    }
    return result
}

internal inline fun ByteContainer.firstOrNull(predicate: (Byte) -> Boolean): Byte? {
    for (i in start until end) {
        val element = bytes[i]
        if (predicate(element)) return element
    }
    return null
}

/**
 * Bytes are signed, so 0x01 and 0xFF sum to 0.
 */
internal inline fun ByteContainer.sum(): Int {
    var sum = 0
    val end = this.end
    for (i in start until end) {
        sum += bytes[i]
    }
    return sum
}

public inline fun ByteContainer.asIterable(): Iterable<Byte> {
    return ByteIterable(this)
}

internal inline fun ByteContainer.indexOfFirst(predicate: (Byte) -> Boolean): Int {
    for (i in start until end) {
        val element = bytes[i]
        // Subtracting start reports the position relative to the container.
        if (predicate(element)) return i - start
    }
    return -1
}

internal inline fun ByteContainer.lastOrNull(predicate: (Byte) -> Boolean): Byte? {
    // Scans backward so the match nearest the end is returned.
    for (i in end - 1 downTo start) {
        val element = bytes[i]
        if (predicate(element)) return element
    }
    return null
}

internal fun ByteContainer.take(n: Int): ByteContainer {
    require(n >= 0) {
        u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435("",
            (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8791.toInt()).toChar(),
            (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f874e.toInt()).toChar(),
            (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b702.toInt()).toChar()) + n +
            u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435("",
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8722.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0d9.toInt()).toChar())
    }
    // When n is at least size, the receiver itself is returned.
    return if (n == 0) ByteContainer.EMPTY else  if (n < size) slice(0, n) else this
}

internal fun ByteContainer.asList(): List<Byte> {
    return ByteListView(this)
}

// Copies the contained bytes into destination, beginning at index startShift.
internal inline fun ByteContainer.copyTo(destination: ByteArray, startShift: Int): ByteArray {
    // destination needs at least startShift plus size slots, or the write throws
    // ArrayIndexOutOfBoundsException.
    var destinationIndex = startShift
    for (i in this.start until this.end) {
        destination[destinationIndex++] = bytes[i]
    }
    return destination
}

internal inline fun ByteContainer.indexOfLast(predicate: (Byte) -> Boolean): Int {
    // index counts down with i. With start 3 and end 6, i = 5 gives 2 and i = 4 gives 1.
    var index = lastIndex
    for (i in end - 1 downTo start) {
        val element = bytes[i]
        if (predicate(element)) return index
        --index
    }
    return -1
}

internal inline fun ByteContainer.dropWhile(predicate: (Byte) -> Boolean): ByteContainer {
    // -1 means every byte matched, so nothing is kept. Otherwise the result starts at the first
    // non-matching byte.
    val index = (start until end).indexOfFirst { !predicate(bytes[it]) }
    return when (index) {
        -1 -> ByteContainer.EMPTY
        else -> slice(index, size)
    }
}

internal fun ByteContainer.toList(): List<Byte> {
    // Goes through toByteArray, unlike asList, which returns a ByteListView over this container.
    return this.toByteArray().toList()
}

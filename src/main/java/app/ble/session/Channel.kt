package app.ble.session

/**
 * Queue of fragmented packets whose values are read one at a time.
 */
class Channel {
    // Queue of events (message containers)
    private val events = mutableListOf<Event>()

    /**
     * Reads the next value, from the first unexhausted chunk.
     */
    fun nextValue() = firstUnexhausted { next() }

    /**
     * Chunk of values with a read position
     */
    class Event(private val values: List<ExtractedValue>) {
        // Read position in this chunk
        var index = 0

        // The amount of values in this chunk
        val size: Int get() = values.size

        // Whether this chunk has values
        fun hasValues() = size > 0

        // Whether this chunk is fully read (regardless of if it has values)
        fun isExhausted() = index == values.size

        // Moves read position to `n`, which must be below the chunk size
        fun seekTo(n: Int) {
            if (n < values.size) index = n else throw IllegalArgumentException(
                StringDecoder.decodePair(
                    "",
                    (SeedProvider.seed() xor 0xe70f871d.toInt()).toChar(),
                    (MaskProvider.mask() xor 0x9c93e0de.toInt()).toChar()
                )
            )
        }

        // Returns the value at the read position and advances it
        fun next() = values[index++]
    }

    /** A raw frame as received: header byte (frame type, sequence) then data. */
    class Response(private val raw: ByteArray) {
        fun toExtractedValue() = ExtractedValue(
            ExtractedValue.FrameType.fromByte(raw[0]), raw[0].toInt() and 0x1F, raw.copyOfRange(1, raw.size)
        )
    }

    /**
     * Drops all events
     */
    fun clear() = events.clear()

    /**
     * Whether all events are considered read
     */
    fun isDrained() = events.all(Event::isExhausted)

    /**
     * Whether the head event is unread and has no values
     */
    fun isHeadEmpty() = events.firstOrNull()?.run {
        index == 0 && !hasValues()
    } ?: false


    // Moves cursor TO `index` of head event
    fun seekHead(index: Int) {
        (events.firstOrNull()
            ?: error(
                StringDecoder.decodePair(
                    "",
                    (SaltProvider.salt() xor 0xc711b7a0.toInt()).toChar(),
                    (CharKeyProvider.key() xor 0x7419db74).toChar()
                )
            ))
            .seekTo(index)
    }

    /**
     * Enqueue properly chunked [command].
     *
     * @see enqueueBytes
     * @see PacketFragmenter
     */
    fun enqueueCommand(command: ApduCommand2, fragmenter: PacketFragmenter) = addEvent(fragmenter.fragment(command))

    /**
     * Enqueue properly chunked `data`.
     *
     * @see enqueueCommand
     * @see PacketFragmenter
     */
    fun enqueueBytes(data: ByteArray, fragmenter: PacketFragmenter) = addEvent(fragmenter.toFragments(data))

    private fun <T : Any> firstUnexhausted(extract: Event.() -> T?) = events.firstOrNull { it.isExhausted().not() }
        ?.extract()
        ?: error(
            StringDecoder.decode(
                "",
                (CharKeyProvider.key() xor 0x7419db12).toChar(),
                (SaltProvider.salt() xor 0xc711b76a.toInt()).toChar(),
                (SaltProvider.salt() xor 0xc711b706.toInt()).toChar()
            )
        )

    private fun addEvent(values: List<ExtractedValue>) {
        events.removeAll(ExhaustedCheck)
        events += Event(values)
    }
}

/*
 * Iterates an array's bytes from a start index up to an exclusive limit, one index per call,
 * reading the array directly.
 */
package app.ble.session

import java.util.NoSuchElementException

class ByteSliceIterator(
    private var position: Int,
    private val limit: Int,
    private var bytes: ByteArray
) : ByteIterator() {

    override fun hasNext(): Boolean {
        return position < limit
    }

    override fun nextByte(): Byte {
        // Once position reaches limit, throws NoSuchElementException rather than reading past the
        // slice.
        if (!hasNext())
            throw NoSuchElementException(
                u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                    "",
                    (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f878d.toInt()).toChar(),
                    (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8741.toInt()).toChar(),
                    (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db76).toChar()
                )
            )
        // Post-increment returns the current byte and then advances.
        return bytes[position++]
    }
}

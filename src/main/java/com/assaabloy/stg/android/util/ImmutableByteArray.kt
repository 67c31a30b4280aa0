/*
 * Wraps a byte array that callers cannot change. The public constructor copies its input, getRaw
 * returns a clone, and add and getRange never alter this instance. The private constructor lets
 * internal code skip a second copy when it already built a fresh array. Equality and hash code
 * follow the byte contents, and toString shows them as uppercase hex via ByteUtil.
 */
package com.assaabloy.stg.android.util

import java.io.Serializable

class ImmutableByteArray : Serializable, Iterable<Byte> {
    private val bytes: ByteArray

    constructor(vararg bytes: Byte) {
        this.bytes = bytes.copyOf()
    }

    private constructor(clone: Boolean, bytes: ByteArray) {
        this.bytes = if (clone) bytes.clone() else bytes
    }

    fun length(): Int = bytes.size

    operator fun get(index: Int): Byte = bytes[index]

    fun getRange(from: Int, to: Int): ImmutableByteArray =
        try {
            // The result holds indexes from up to but not including to, e.g. getRange(1, 3) on
            // four bytes keeps the bytes at indexes 1 and 2.
            ImmutableByteArray(false, bytes.copyOfRange(from, to).copyOf())
        } catch (e: IndexOutOfBoundsException) {
            throw ArrayIndexOutOfBoundsException(e.message)
        }

    fun getRaw(): ByteArray = bytes.clone()

    fun add(vararg bytes: Byte): ImmutableByteArray =
        if (bytes.isEmpty()) {
            this
        } else ImmutableByteArray(
            false,
            ByteArray(this.bytes.size + bytes.size).also { newBytes ->
                System.arraycopy(this.bytes, 0, newBytes, 0, this.bytes.size)
                System.arraycopy(bytes, 0, newBytes, this.bytes.size, bytes.size)
            })

    /**
     * When this instance is empty, other itself is returned without copying; sharing works because
     * neither instance can change its bytes.
     */
    fun add(other: ImmutableByteArray): ImmutableByteArray =
        if (bytes.isEmpty()) {
            other
        } else {
            add(*other.bytes.copyOf())
        }

    override fun iterator(): Iterator<Byte> = ByteIterator()

    fun toHexString(): String = ByteUtil.bytesToHexString(*bytes.copyOf())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImmutableByteArray

        if (!bytes.contentEquals(other.bytes)) return false

        return true
    }

    override fun hashCode(): Int = bytes.contentHashCode()

    override fun toString(): String = toHexString()

    /**
     * Reads the outer instance's backing array directly, and calling next past the last byte
     * throws NoSuchElementException.
     */
    private inner class ByteIterator : Iterator<Byte> {
        private var index = 0
        override fun hasNext(): Boolean = index < bytes.size
        override fun next(): Byte {
            if (!hasNext()) {
                throw NoSuchElementException()
            }
            return bytes[index++]
        }
    }

    companion object {
        private const val serialVersionUID = 8362324274256634544L

        @JvmField
        val EMPTY = ImmutableByteArray()

        /**
         * Reads straight from the source's backing array without a copy; bounds and overlap rules
         * are those of System.arraycopy.
         */
        @JvmStatic
        fun arrayCopy(
            src: ImmutableByteArray, srcPos: Int,
            dest: ByteArray, destPos: Int, length: Int
        ) =
            System.arraycopy(src.bytes, srcPos, dest, destPos, length)

        @JvmStatic
        fun fromHexString(hexString: String): ImmutableByteArray =
            ImmutableByteArray(*ByteUtil.hexStringToBytes(hexString))
    }
}

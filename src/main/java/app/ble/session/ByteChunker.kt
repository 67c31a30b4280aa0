package app.ble.session

import kotlin.math.min

/**
 * Splits a ByteArray into a List of ByteArray whose sizes are equal for all but the last element.
 *
 * @param data the ByteArray to split
 * @param chunkSize the maximum size of individual chunks
 */
public class ByteChunker(
        private val data: ByteArray, private val chunkSize: Int) : (MutableList<ByteArray>, Int, Int) -> List<ByteArray> {

    override fun invoke(current: MutableList<ByteArray>, start: Int, leftToSplit: Int): List<ByteArray> {
        return splitChunks(current, start, leftToSplit)
    }

    tailrec fun splitChunks(current: MutableList<ByteArray>, start: Int, leftToSplit: Int): List<ByteArray> {
        if (leftToSplit <= 0) {
            return current
        } else {
            val maxPackageSize = min(leftToSplit, this.chunkSize)
            current.add(this.data.sliceArray(start until start + maxPackageSize))
            return splitChunks(current, start + maxPackageSize, leftToSplit - maxPackageSize)
        }
    }
}

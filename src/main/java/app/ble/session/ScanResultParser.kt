/*
 * Turns a ByteBuffer of typed segments into ConnectionParams: parse reads the segments and
 * dispatch stores each segment's parsed bytes in one builder field. If the first segment is
 * missing or of unknown type, the caller's result is returned unchanged.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.ble.util.unsafe_useObsoleteUwbScanning

import java.nio.ByteBuffer

import kotlin.jvm.JvmStatic

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object ScanResultParser {

    val logger: Logger = LoggerFactory.getLogger(ScanResultParser::class.java)!!

    @JvmStatic
    fun parse(buffer: ByteBuffer, result: ConnectionParams): ConnectionParams {
        val bs = buffer.array()
        // Reader bounds are absolute in bs: with arrayOffset 4, position 2 and remaining 10,
        // reading starts at index 6 and covers 10 bytes.
        val kotlinBuffer = ByteBufferReader(bs, buffer.position() + buffer.arrayOffset(), buffer.remaining())
        val builder = ConnectionParams.Builder()

        var segment = kotlinBuffer.readObject()
        if (segment == null || !dispatch(bs, builder, segment)) {
            return result
        }

        // The dispatch result is ignored here, so unknown types after the first segment are
        // skipped.
        while (kotlinBuffer.readObject()?.also { segment = it } != null) {
            dispatch(bs, builder, segment!!)
        }
        return builder.build()
    }

    private fun dispatch(bs: ByteArray, builder: ConnectionParams.Builder, segment: BufferSegment): Boolean {
        val segmentBuffer = ByteBuffer.wrap(bs, segment.offset, segment.length)
        when (segment.type) {
            TYPE_ONE -> builder.setCommunicationConfig(ReaderSettings.parse(segmentBuffer))
            // Branches are tried in order, so with the flag set this branch claims type 3 and
            // TYPE_THREE never matches; otherwise type 4 lands here and type 3 goes below.
            unsafeScanType() -> builder.setProximityFilter(AdvertisingData.parse(segmentBuffer))
            TYPE_TWO -> builder.setExtraPayload(DecoderHolder.wrap(segmentBuffer))
            TYPE_THREE -> builder.setAdvertisingSettings(BufferHolder.create(segmentBuffer))
            else -> {
                // unknown segment type: the message is built but not used
                StringCipher.decrypt(
                    "",
                    (Mask9c93.value() xor 0x9c93e04a.toInt()).toChar(),
                    (MaskE70f.value() xor 0xe70f87c3.toInt()).toChar(),
                    (0x7419db75 xor Mask7419.value()).toChar()
                ) + segment.type
                return false
            }
        }
        return true
    }

    const val TYPE_ONE = 1
    private const val TYPE_TWO = 2
    private const val TYPE_THREE = 3

    private fun unsafeScanType(): Int {
        return if (unsafe_useObsoleteUwbScanning) 3 else 4
    }
}

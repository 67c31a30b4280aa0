package app.ble.session

import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class PacketFragmenterTest {

    private val fragmenter = PacketFragmenter() // the smallest MTU, 23 bytes

    @Test
    fun payloadTravelsAsFramesAndJoinsBack() {
        val payload = ByteArray(50) { it.toByte() }

        val frames = fragmenter.toFragments(payload).map { it.toBytes() }
        val parsed = frames.map { fragmenter.parsePacket(it) }

        assertTrue(frames.all { it.size <= fragmenter.maxLength })
        assertEquals(
            listOf(ExtractedValue.FrameType.FIRST, ExtractedValue.FrameType.MIDDLE, ExtractedValue.FrameType.LAST),
            parsed.map { it.frameType }
        )
        assertEquals(listOf(2, 1, 0), parsed.map { it.sequence })
        assertArrayEquals(payload, parsed.flatMap { it.data.toList() }.toByteArray())
    }

    @Test
    fun shortPayloadIsOneSingleFrame() {
        val parsed = fragmenter.toFragments(byteArrayOf(1, 2, 3)).map { fragmenter.parsePacket(it.toBytes()) }

        assertEquals(ExtractedValue.FrameType.SINGLE, parsed.single().frameType)
        assertArrayEquals(byteArrayOf(1, 2, 3), parsed.single().data)
    }

    @Test
    fun frameLongerThanTheMtuIsRefused() {
        assertThrows(IllegalArgumentException::class.java) { fragmenter.parsePacket(ByteArray(fragmenter.maxLength + 1)) }
    }

    @Test
    fun largerMtuTakesLargerFrames() {
        fragmenter.setMtu(185)

        assertEquals(1, fragmenter.toFragments(ByteArray(181)).size)
        assertThrows(IllegalArgumentException::class.java) { fragmenter.setMtu(518) }
    }

    @Test
    fun endOfTransmissionFrameGivesTheOpeningStatus() {
        val granted = fragmenter.parsePacket(byteArrayOf(0x00, 0x00))
        val refused = fragmenter.parsePacket(byteArrayOf(0x00, 0x07, 0x12, 0x34))

        assertEquals(OpeningStatus.SUCCESS, EotFrame(granted.data).status())
        assertEquals(OpeningStatus.READER_FAILURE, EotFrame(refused.data).status())
        assertArrayEquals(byteArrayOf(0x12, 0x34), EotFrame(refused.data).detail())
        assertEquals(OpeningStatus.UNKNOWN, EotFrame(ByteArray(0)).status())
    }

    @Test
    fun emptyBytesSplitIntoNoParts() {
        assertEquals(0, splitIntoParts(ByteArray(0), 2).size)
    }
}

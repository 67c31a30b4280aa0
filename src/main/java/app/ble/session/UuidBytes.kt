/*
 * Turns a UUID into 16 bytes and converts byte arrays to and from hex through HexUtils.
 */
package app.ble.session

import com.assaabloy.mobilekeys.common.tools.HexUtils
import java.nio.ByteBuffer
import java.util.UUID

fun uuidToBytes(uuid: UUID): ByteArray =
    ByteBuffer.wrap(ByteArray(16)).apply {
        // ByteBuffer is big-endian by default, so the high bits fill bytes 0 to 7.
        putLong(uuid.mostSignificantBits);
        putLong(uuid.leastSignificantBits)
    }.array()

fun bytesToHex(bytes: ByteArray): String =
    HexUtils.toHex(bytes)

fun hexToBytes(hex: String): ByteArray =
    HexUtils.toBytes(hex)

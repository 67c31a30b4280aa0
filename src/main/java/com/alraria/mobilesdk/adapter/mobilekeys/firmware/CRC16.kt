/*
 * Computes a 16-bit CRC over a byte array and compares it with the CRC the lock reports for a
 * stored file; check sends command 0x80 through BluetoothCallback and passes only when both values
 * match.
 */
package com.alraria.mobilesdk.adapter.mobilekeys.firmware

import android.bluetooth.BluetoothGatt

object CRC16 {
    /**
     * Byte-wise CRC-16 with polynomial 0x1021 and start value 0xFFFF; an empty array returns
     * 0xFFFF unchanged.
     */
    fun calculate(byteArray: ByteArray): Int {
        val size = byteArray.size
        var crc = (UShort.MAX_VALUE + UShort.MIN_VALUE).toInt() // 0xFFFF

        for (i in 0 until size) {
            val byte = byteArray[i].toUByte()
            crc = (crc shl 8 or (crc ushr 8)) and 0xFFFF // swap the two bytes of the 16-bit crc
            crc = crc xor byte.toInt()
            crc = crc xor (crc and 0xFF shr 4)
            crc = crc xor (crc shl 12 and 0xFFFF)
            crc = crc xor ((crc and 0xFF shl 5) and 0xFFFF)
        }

        return crc and 0xFFFF
    }

    fun check(
        bluetoothCallback: BluetoothCallback,
        gatt: BluetoothGatt,
        fileType: UByte,
        data: ByteArray
    ): Boolean {
        val calculatedCrc = calculate(data)

        // the lock answers with the file's crc in bytes 3 (low) and 4 (high)
        val content = bluetoothCallback.command(
            gatt, 0x80u, (FileTypes.getHash(fileType) + 0x02.toByte()).asUByteArray()
        )

        // Missing bytes count as zero; bytes 0x34 and 0x12 give 0x1234.
        val givenCrc = (if (3 < content.size) content[3] else 0u.toUByte()).toInt() + ((if (4 < content.size) content[4] else 0u.toUByte()).toInt() shl 8)

        return calculatedCrc == givenCrc
    }
}

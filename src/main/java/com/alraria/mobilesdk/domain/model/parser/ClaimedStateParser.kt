package com.alraria.mobilesdk.domain.model.parser

internal class ClaimedStateParser {

    fun isClaimed(rssiLimit: Int, applicationSpecificData: ByteArray): Boolean {
        if (applicationSpecificData.size < 2) return false
        // A first byte of 1 marks the alternative data format
        if (applicationSpecificData[0] == 0x01.toByte()) {
            // In this format the claim state comes from the RSSI limit, not a flag bit.
            return rssiLimit == (-99)
        }

        // Bit 1 (mask 0x02) of the second byte is the claimed flag.
        return (applicationSpecificData[1].toInt() and 0x02) != 0
    }
}

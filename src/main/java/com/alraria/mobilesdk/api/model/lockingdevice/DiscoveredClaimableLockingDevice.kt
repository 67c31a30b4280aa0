/*
 * Pairs a discovered, claimable device's MAC address with its public key bytes. equals and
 * hashCode are hand-written so the key array counts by content, and new fills in a random address
 * and an empty key when none is given.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

@ConsistentCopyVisibility
data class DiscoveredClaimableLockingDevice internal constructor(
    override val macAddress: LockingDeviceMacAddress,
    override val publicKeyBytes: ByteArray
) : DiscoveredLockingDevice, ConnectableLockingDevice {

    // Compares the key bytes by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DiscoveredClaimableLockingDevice

        if (macAddress != other.macAddress) return false
        if (!publicKeyBytes.contentEquals(other.publicKeyBytes)) return false

        return true
    }

    /**
     * Mixes the MAC address hash with the key's content hash using 31, matching the two fields
     * equals compares.
     */
    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + publicKeyBytes.contentHashCode()
        return result
    }

    companion object {
        fun new(
            macAddress: LockingDeviceMacAddress = LockingDeviceMacAddress.random(),
            publicKeyBytes: ByteArray = byteArrayOf()
        ) = DiscoveredClaimableLockingDevice(
            macAddress,
            publicKeyBytes
        )
    }
}

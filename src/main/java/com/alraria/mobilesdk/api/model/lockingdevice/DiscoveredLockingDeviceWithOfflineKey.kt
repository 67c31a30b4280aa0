/*
 * Represents a discovered locking device that can be reached only through offline keys.
 * Construction requires an empty access list and at least one offline key. The advertised key and
 * MAC follow the same four-byte and non-empty rules as the access variant. The hand-written
 * equals, hashCode and toString treat the ByteArray key by content. The companion `new` builds a
 * default offline key from the same key bytes it advertises.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

import com.alraria.mobilesdk.api.model.OfflineKey
import com.alraria.mobilesdk.api.model.access.Access

private const val ADVERTISED_PUBLIC_KEY_BYTES_SIZE = 4

@ConsistentCopyVisibility
data class DiscoveredLockingDeviceWithOfflineKey internal constructor(
    override val macAddress: LockingDeviceMacAddress,
    override val offlineKeys: List<OfflineKey>,
    override val accesses: List<Access> = emptyList(),
    override val publicKeyBytes: ByteArray // advertised public key
) : DiscoveredLockingDevice, ConnectableLockingDevice, AccessibleLockingDevice {
    init {
        // This check runs first, so input that has accesses and also lacks offline keys reports
        // the accesses message.
        require(accesses.isEmpty()) { "Accesses are not allowed for this type" }
        require(offlineKeys.isNotEmpty()) { "At least one offline key is required" }
        require(publicKeyBytes.size == ADVERTISED_PUBLIC_KEY_BYTES_SIZE) { "Advertised public key size must be $ADVERTISED_PUBLIC_KEY_BYTES_SIZE bytes long" }
        require(macAddress.value.isNotEmpty()) { "Mac address must not be empty" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DiscoveredLockingDeviceWithOfflineKey

        if (macAddress != other.macAddress) return false
        if (offlineKeys != other.offlineKeys) return false
        if (accesses != other.accesses) return false
        // Compares the key by content; the generated data-class equals would compare array
        // references.
        if (!publicKeyBytes.contentEquals(other.publicKeyBytes)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + offlineKeys.hashCode()
        result = 31 * result + accesses.hashCode()
        // Content hash keeps hashCode consistent with the content-based equals.
        result = 31 * result + publicKeyBytes.contentHashCode()
        return result
    }

    override fun toString(): String =
        "DiscoveredLockingDeviceWithOfflineKey(" +
                "macAddress=$macAddress, " +
                "offlineKeys=$offlineKeys, " +
                "accesses=$accesses, " +
                "publicKeyBytes=${publicKeyBytes.contentToString()}" +
                ")"

    companion object {
        /**
         * `new` has no accesses parameter, so every instance it builds has an empty access list.
         */
        fun `new`(
            macAddress: LockingDeviceMacAddress = LockingDeviceMacAddress.random(),
            publicKeyBytes: ByteArray = byteArrayOf(0x01, 0x04, 0x02, 0x05),
            offlineKeys: List<OfflineKey> = listOf(
                OfflineKey.`new`(
                    publicKeyBytes = publicKeyBytes
                )
            )
        ): DiscoveredLockingDeviceWithOfflineKey =
            DiscoveredLockingDeviceWithOfflineKey(
                macAddress = macAddress,
                offlineKeys = offlineKeys,
                publicKeyBytes = publicKeyBytes
            )
    }
}

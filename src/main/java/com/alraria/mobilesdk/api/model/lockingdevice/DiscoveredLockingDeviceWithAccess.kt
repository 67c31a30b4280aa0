/*
 * Represents a discovered locking device that the user holds at least one access for. It combines
 * the device's advertised MAC address and advertised public key with device and system metadata
 * and any offline keys. The init block rejects construction unless every access names this
 * device's id, the advertised key is exactly four bytes and the MAC value is non-empty. equals,
 * hashCode and toString are written out so the ByteArray key is compared, hashed and printed by
 * content. The companion `new` fills in defaults and wires the same device id, name, key and
 * system id into a default access, so the init checks pass.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

import com.alraria.mobilesdk.api.model.OfflineKey
import com.alraria.mobilesdk.api.model.access.Access
import java.util.UUID

/**
 * Required length of the advertised key. The offline-key variant keeps its own private copy of the
 * same value, so both must be changed together.
 */
private const val ADVERTISED_PUBLIC_KEY_BYTES_SIZE = 4

/**
 * Makes the generated copy() share the constructor's internal visibility, so code outside the
 * module cannot use copy() to bypass the init checks.
 */
@ConsistentCopyVisibility
data class DiscoveredLockingDeviceWithAccess internal constructor(
    override val macAddress: LockingDeviceMacAddress,
    override val accesses: List<Access>,
    override val offlineKeys: List<OfflineKey>,
    val lockingDeviceId: UUID,
    val name: String,
    val type: String,
    val systemName: String,
    val systemId: UUID,
    val certificateUpdateHappensOnNextConnect: Boolean,
    override val publicKeyBytes: ByteArray // advertised public key
) : DiscoveredLockingDevice, ConnectableLockingDevice, AccessibleLockingDevice {
    init {
        // The empty-list check runs before the per-access check, so a device with no access cannot
        // be held in this type at all.
        require(accesses.isNotEmpty()) { "At least one access is required" }
        accesses.forEach { access ->
            require(access.lockingDeviceId == lockingDeviceId) { "Accesses must belong to locking device `$lockingDeviceId`" }
        }
        // A four-byte array passes, while a three-byte or five-byte array throws
        // IllegalArgumentException with this message.
        require(publicKeyBytes.size == ADVERTISED_PUBLIC_KEY_BYTES_SIZE) { "Advertised public key size must be $ADVERTISED_PUBLIC_KEY_BYTES_SIZE bytes long" }
        require(macAddress.value.isNotEmpty()) { "Mac address must not be empty" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DiscoveredLockingDeviceWithAccess

        if (macAddress != other.macAddress) return false
        if (accesses != other.accesses) return false
        if (offlineKeys != other.offlineKeys) return false
        if (lockingDeviceId != other.lockingDeviceId) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (systemName != other.systemName) return false
        if (systemId != other.systemId) return false
        if (certificateUpdateHappensOnNextConnect != other.certificateUpdateHappensOnNextConnect) return false
        // contentEquals makes two distinct arrays holding the same bytes compare equal. The
        // generated data-class equals would compare array references instead.
        if (!publicKeyBytes.contentEquals(other.publicKeyBytes)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + accesses.hashCode()
        result = 31 * result + offlineKeys.hashCode()
        result = 31 * result + lockingDeviceId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + systemName.hashCode()
        result = 31 * result + systemId.hashCode()
        result = 31 * result + certificateUpdateHappensOnNextConnect.hashCode()
        // contentHashCode keeps hashCode consistent with the content-based equals above, so equal
        // instances land in the same hash bucket.
        result = 31 * result + publicKeyBytes.contentHashCode()
        return result
    }

    override fun toString(): String =
        "DiscoveredLockingDeviceWithAccess(" +
                "macAddress=$macAddress, " +
                "accesses=$accesses, " +
                "offlineKeys=$offlineKeys, " +
                "lockingDeviceId=$lockingDeviceId, " +
                "name=$name, " +
                "type=$type, " +
                "systemName=$systemName, " +
                "systemId=$systemId, " +
                "certificateUpdateHappensOnNextConnect=$certificateUpdateHappensOnNextConnect, " +
                "publicKeyBytes=${publicKeyBytes.contentToString()}" +
                ")"

    companion object {
        /**
         * Defaults are evaluated in parameter order, so the default access reuses the already
         * resolved lockingDeviceId, name, publicKeyBytes and systemId. If a caller overrides
         * lockingDeviceId but passes accesses built for another id, init throws.
         */
        fun `new`(
            lockingDeviceId: UUID = UUID.randomUUID(),
            macAddress: LockingDeviceMacAddress = LockingDeviceMacAddress.random(),
            systemId: UUID = UUID.randomUUID(),
            systemName: String = "System 1",
            name: String = "Discovered Locking Device",
            type: String = "PADLOCK",
            publicKeyBytes: ByteArray = byteArrayOf(0x01, 0x04, 0x02, 0x05),
            accesses: List<Access> = listOf(
                Access.`new`(
                    lockingDeviceId = lockingDeviceId,
                    lockingDeviceName = name,
                    publicKeyBytes = publicKeyBytes,
                    systemId = systemId
                )
            ),
            certificateUpdateHappensOnNextConnect: Boolean = false,
            offlineKeys: List<OfflineKey> = emptyList()
        ): DiscoveredLockingDeviceWithAccess =
            DiscoveredLockingDeviceWithAccess(
                macAddress = macAddress,
                accesses = accesses,
                offlineKeys = offlineKeys,
                lockingDeviceId = lockingDeviceId,
                name = name,
                type = type,
                systemName = systemName,
                systemId = systemId,
                certificateUpdateHappensOnNextConnect = certificateUpdateHappensOnNextConnect,
                publicKeyBytes = publicKeyBytes
            )
    }
}

/*
 * Models a locking device that is connected and carries its access data: identity, hardware and
 * firmware versions, initial state strings, a public key, accesses and offline keys. The class
 * holds a ByteArray, so equals and hashCode are written by hand to treat keys with equal contents
 * as equal. All other fields use their own equality. The companion factory fills any omitted field
 * with a default, and its default Access is built from the same device id, name, key and system
 * id.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

import com.alraria.mobilesdk.api.model.OfflineKey
import com.alraria.mobilesdk.api.model.access.Access
import java.time.OffsetDateTime
import java.util.UUID

/**
 * The constructor is internal, so code outside this module must build instances through the
 * companion's new. Properties marked override are required by the three implemented interfaces.
 */
data class ConnectedLockingDeviceWithAccess internal constructor(
    override val macAddress: LockingDeviceMacAddress,
    override val hardwareVersion: LockingDeviceHardwareVersion,
    override val firmwareVersion: LockingDeviceFirmwareVersion,
    override val time: Long,
    override val batteryLevel: String,
    override val initialLockState: String,
    override val initialOverrideState: String,
    override val initialHandleState: String,
    override val initialErrorState: String,
    override val type: String,
    val lockingDeviceId: UUID,
    val name: String,
    val systemName: String,
    val systemId: UUID,
    override val publicKeyBytes: ByteArray,
    override val accesses: List<Access>,
    override val offlineKeys: List<OfflineKey>,
) : ConnectedLockingDevice, OperableLockingDevice, AccessibleLockingDevice {

    // The public key is compared by content, not by array identity.
    override fun equals(other: Any?): Boolean {
        // Same reference means equal, so the field checks are skipped.
        if (this === other) return true
        // The exact runtime class must match. Another type implementing the same interfaces is
        // never equal, even with the same values.
        if (javaClass != other?.javaClass) return false

        // This cast cannot fail because the class check above has passed.
        other as ConnectedLockingDeviceWithAccess

        if (macAddress != other.macAddress) return false
        if (hardwareVersion != other.hardwareVersion) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (time != other.time) return false
        if (batteryLevel != other.batteryLevel) return false
        if (initialLockState != other.initialLockState) return false
        if (initialOverrideState != other.initialOverrideState) return false
        if (initialHandleState != other.initialHandleState) return false
        if (initialErrorState != other.initialErrorState) return false
        if (type != other.type) return false
        if (lockingDeviceId != other.lockingDeviceId) return false
        if (name != other.name) return false
        if (systemName != other.systemName) return false
        if (systemId != other.systemId) return false
        // contentEquals compares length and bytes in order. Two separate arrays holding 4, 3, 2, 1
        // are therefore equal here.
        if (!publicKeyBytes.contentEquals(other.publicKeyBytes)) return false
        // List equality goes element by element, in order, using Access and OfflineKey equality.
        if (accesses != other.accesses) return false
        if (offlineKeys != other.offlineKeys) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field's hash is folded in as 31 * result + hash, in the same field order as equals.
        // Int overflow simply wraps. Any field added to or dropped from equals must be changed
        // here too, or equal objects could hash differently.
        var result = macAddress.hashCode()
        result = 31 * result + hardwareVersion.hashCode()
        result = 31 * result + firmwareVersion.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + batteryLevel.hashCode()
        result = 31 * result + initialLockState.hashCode()
        result = 31 * result + initialOverrideState.hashCode()
        result = 31 * result + initialHandleState.hashCode()
        result = 31 * result + initialErrorState.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + lockingDeviceId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + systemName.hashCode()
        result = 31 * result + systemId.hashCode()
        // contentHashCode matches contentEquals above. Equal key contents give equal hashes, where
        // the array's identity hash would not.
        result = 31 * result + publicKeyBytes.contentHashCode()
        result = 31 * result + accesses.hashCode()
        result = 31 * result + offlineKeys.hashCode()
        return result
    }

    companion object {
        /**
         * Default arguments are evaluated left to right, so the default accesses list sees the
         * lockingDeviceId, name, publicKeyBytes and systemId actually used for this call. Passing
         * your own accesses removes that link. Omitted ids, MAC address and firmware are random
         * per call, so two calls are normally unequal. The default time is the current epoch
         * second.
         */
        fun new(
            lockingDeviceId: UUID = UUID.randomUUID(),
            name: String = "Test Lock",
            systemId: UUID = UUID.randomUUID(),
            systemName: String = "Test System",
            macAddress: LockingDeviceMacAddress = LockingDeviceMacAddress.random(),
            publicKeyBytes: ByteArray = byteArrayOf(4, 3, 2, 1),
            hardwareVersion: LockingDeviceHardwareVersion = LockingDeviceHardwareVersion("BEAT_PL_HW3"),
            firmwareVersion: LockingDeviceFirmwareVersion = LockingDeviceFirmwareVersion.random(),
            type: String = "PADLOCK",
            time: Long = OffsetDateTime.now().toEpochSecond(),
            batteryLevel: String = "HIGH",
            initialLockState: String = "LOCKED",
            initialOverrideState: String = "CLOSED",
            initialHandleState: String = "CLOSED",
            initialErrorState: String = "NO_ERROR",
            accesses: List<Access> = listOf(
                Access.new(
                    lockingDeviceId = lockingDeviceId,
                    lockingDeviceName = name,
                    publicKeyBytes = publicKeyBytes,
                    systemId = systemId
                ),
            ),
            offlineKeys: List<OfflineKey> = emptyList(),
        ) = ConnectedLockingDeviceWithAccess(
            lockingDeviceId = lockingDeviceId,
            name = name,
            systemId = systemId,
            systemName = systemName,
            macAddress = macAddress,
            publicKeyBytes = publicKeyBytes,
            hardwareVersion = hardwareVersion,
            firmwareVersion = firmwareVersion,
            type = type,
            time = time,
            batteryLevel = batteryLevel,
            initialLockState = initialLockState,
            initialOverrideState = initialOverrideState,
            initialHandleState = initialHandleState,
            initialErrorState = initialErrorState,
            accesses = accesses,
            offlineKeys = offlineKeys,
        )
    }
}

/*
 * Holds the state a locking device reports when connected, along with its accesses, offline keys
 * and public key bytes, and exposes it through three device interfaces. A data class cannot
 * compare a ByteArray by content by itself, so equals and hashCode are written by hand. They must
 * stay in step whenever a property is added. Outside code builds instances through the companion's
 * new, which supplies defaults and always leaves accesses empty.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

import com.alraria.mobilesdk.api.model.OfflineKey
import com.alraria.mobilesdk.api.model.access.Access
import java.time.OffsetDateTime

/**
 * With this annotation the generated copy gets the constructor's internal visibility, so code
 * outside the module cannot create altered instances by copying.
 */
@ConsistentCopyVisibility
data class ConnectedLockingDeviceWithOfflineKey internal constructor(
    override val macAddress: LockingDeviceMacAddress,
    override val time: Long,
    override val batteryLevel: String,
    override val initialLockState: String,
    override val initialOverrideState: String,
    override val initialHandleState: String,
    override val initialErrorState: String,
    override val type: String,
    override val firmwareVersion: LockingDeviceFirmwareVersion,
    override val hardwareVersion: LockingDeviceHardwareVersion,
    override val accesses: List<Access>,
    override val offlineKeys: List<OfflineKey>,
    override val publicKeyBytes: ByteArray
) : ConnectedLockingDevice, OperableLockingDevice, AccessibleLockingDevice {

    // Compares the key bytes by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives a null class and fails here, so the cast below always succeeds.
        if (javaClass != other?.javaClass) return false

        other as ConnectedLockingDeviceWithOfflineKey

        if (macAddress != other.macAddress) return false
        if (time != other.time) return false
        if (batteryLevel != other.batteryLevel) return false
        if (initialLockState != other.initialLockState) return false
        if (initialOverrideState != other.initialOverrideState) return false
        if (initialHandleState != other.initialHandleState) return false
        if (initialErrorState != other.initialErrorState) return false
        if (type != other.type) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (hardwareVersion != other.hardwareVersion) return false
        if (accesses != other.accesses) return false
        if (offlineKeys != other.offlineKeys) return false
        // Two devices whose key bytes match are equal even when those bytes sit in separate
        // arrays.
        if (!publicKeyBytes.contentEquals(other.publicKeyBytes)) return false

        return true
    }

    /**
     * Folds each property in declaration order as result = 31 * result + hash, and lets Int
     * overflow wrap. Every property that equals compares takes part, so equal devices hash alike.
     */
    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + batteryLevel.hashCode()
        result = 31 * result + initialLockState.hashCode()
        result = 31 * result + initialOverrideState.hashCode()
        result = 31 * result + initialHandleState.hashCode()
        result = 31 * result + initialErrorState.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + firmwareVersion.hashCode()
        result = 31 * result + hardwareVersion.hashCode()
        result = 31 * result + accesses.hashCode()
        result = 31 * result + offlineKeys.hashCode()
        // contentHashCode matches contentEquals above; the array's identity hash would scatter
        // equal devices across hash buckets.
        result = 31 * result + publicKeyBytes.contentHashCode()
        return result
    }

    /**
     * In new, time defaults to the current epoch second, read on each call. offlineKeys defaults
     * to one freshly made OfflineKey and publicKeyBytes to an empty array. The MAC address and
     * firmware version are random unless given.
     */
    companion object {
        // Builds a device without accesses, filling unspecified values with defaults
        fun new(
            macAddress: LockingDeviceMacAddress = LockingDeviceMacAddress.random(),
            hardwareVersion: LockingDeviceHardwareVersion = LockingDeviceHardwareVersion(""),
            firmwareVersion: LockingDeviceFirmwareVersion = LockingDeviceFirmwareVersion.random(),
            type: String = "PADLOCK",
            time: Long = OffsetDateTime.now().toEpochSecond(),
            batteryLevel: String = "HIGH",
            initialLockState: String = "LOCKED",
            initialOverrideState: String = "CLOSED",
            initialHandleState: String = "CLOSED",
            initialErrorState: String = "NO_ERROR",
            offlineKeys: List<OfflineKey> = listOf(OfflineKey.new()),
            publicKeyBytes: ByteArray = byteArrayOf()
        ) = ConnectedLockingDeviceWithOfflineKey(
            macAddress,
            time,
            batteryLevel,
            initialLockState,
            initialOverrideState,
            initialHandleState,
            initialErrorState,
            type,
            firmwareVersion,
            hardwareVersion,
            emptyList(),
            offlineKeys,
            publicKeyBytes
        )
    }
}

/*
 * Access holds one lock access: the locking device, its system, a public key, a validity window
 * and permission strings. Equality and hashing are written by hand so the key bytes compare by
 * content, with both using the same fields. The public factory in the companion builds instances,
 * since the constructor is internal.
 */
package com.alraria.mobilesdk.api.model.access

import java.time.OffsetDateTime
import java.util.UUID

/**
 * Represents an Access to manage a mobileKeysLock.
 */
@ConsistentCopyVisibility
data class Access internal constructor(
  val lockingDeviceId: UUID,
  val lockingDeviceName: String,
  val lockingDeviceType: String,
  val systemId: UUID,
  val systemName: String,
  val publicKeyBytes: ByteArray,
  val start: OffsetDateTime,
  val end: OffsetDateTime,
  val permissions: List<String>,
) {
  companion object {
    /**
     * Defaults give a window from one day before now to two days after, OPEN as the only
     * permission, and fresh random device and system ids on each call.
     */
    fun new(
      lockingDeviceId: UUID = UUID.randomUUID(),
      lockingDeviceName: String = "Default Lock Name",
      lockingDeviceType: String = "PADLOCK",
      publicKeyBytes: ByteArray = byteArrayOf(0x01, 0x02, 0x03, 0x04),
      systemId: UUID = UUID.randomUUID(),
      systemName: String = "Default System",
      start: OffsetDateTime = OffsetDateTime.now().minusDays(1),
      end: OffsetDateTime = OffsetDateTime.now().plusDays(2),
      permissions: List<String> = listOf(Permission.OPEN),
    ) = Access(
      lockingDeviceId,
      lockingDeviceName,
      lockingDeviceType,
      systemId,
      systemName,
      publicKeyBytes,
      start,
      end,
      permissions,
    )
  }

  // systemName is not part of equality
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Null or any other class returns false here, before the cast below.
    if (javaClass != other?.javaClass) return false

    other as Access

    if (lockingDeviceId != other.lockingDeviceId) return false
    if (lockingDeviceName != other.lockingDeviceName) return false
    if (lockingDeviceType != other.lockingDeviceType) return false
    if (systemId != other.systemId) return false
    // Arrays compare by reference with !=, so the key bytes are compared element by element.
    if (!publicKeyBytes.contentEquals(other.publicKeyBytes)) return false
    if (start != other.start) return false
    if (end != other.end) return false
    // List equality is order-sensitive, so the same permissions in another order make two accesses
    // unequal.
    if (permissions != other.permissions) return false

    return true
  }

  override fun hashCode(): Int {
    // Hashes the same fields as equals, including the key bytes by content, so equal accesses get
    // equal hashes.
    var result = lockingDeviceId.hashCode()
    result = 31 * result + lockingDeviceName.hashCode()
    result = 31 * result + lockingDeviceType.hashCode()
    result = 31 * result + systemId.hashCode()
    result = 31 * result + publicKeyBytes.contentHashCode()
    result = 31 * result + start.hashCode()
    result = 31 * result + end.hashCode()
    result = 31 * result + permissions.hashCode()
    return result
  }
}

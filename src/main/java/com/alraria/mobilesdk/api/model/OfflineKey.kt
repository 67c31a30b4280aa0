package com.alraria.mobilesdk.api.model

import java.time.OffsetDateTime

/**
 * Represents [OfflineKey] which is a representation of a key enabled to work offline.
 *
 * @param start the start date and time of the offline key.
 * @param end the end date and time of the offline key.
 * @param publicKeyBytes the public key of the offline key.
 *
 * Defines a simple class to represent an offline key, including its validity period and public key.
 */
class OfflineKey(
  val start: OffsetDateTime,
  val end: OffsetDateTime,
  val publicKeyBytes: ByteArray,
) {
  /**
   * Equality is overridden because ByteArray compares by reference, so the key bytes are compared
   * by content instead.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as OfflineKey

    if (start != other.start) return false
    if (end != other.end) return false
    if (!publicKeyBytes.contentEquals(other.publicKeyBytes)) return false

    return true
  }

  /**
   * Mirrors equals: contentHashCode makes equal byte contents give the same hash.
   */
  override fun hashCode(): Int {
    var result = start.hashCode()
    result = 31 * result + end.hashCode()
    result = 31 * result + publicKeyBytes.contentHashCode()
    return result
  }

  companion object {
    /**
     * The default period runs from one day before now to one day after, so it covers the moment of
     * creation.
     */
    fun new(
      start: OffsetDateTime = OffsetDateTime.now().minusDays(1),
      end: OffsetDateTime = OffsetDateTime.now().plusDays(1),
      publicKeyBytes: ByteArray = byteArrayOf(0x01, 0x04, 0x02, 0x03),
    ) = OfflineKey(
      start = start,
      end = end,
      publicKeyBytes = publicKeyBytes,
    )
  }
}

/*
 * Supplies Room type converters that store domain values as byte arrays, or a list of certificate
 * delegations as JSON text, and rebuild them on read. Each pair mirrors itself: the write side
 * takes the value's encoded bytes, and the read side wraps stored bytes in the matching
 * constructor. Null passes through as null in every pair except the Csr pair, which accepts only
 * non-null values.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import com.alraria.mobilesdk.domain.model.PublicKey
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.certificate.Certificate
import com.alraria.mobilesdk.domain.model.certificate.CertificateRequestDetails
import com.alraria.mobilesdk.domain.model.certificate.CertificateSerialNumber
import com.alraria.mobilesdk.domain.model.certificate.Csr
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class TypeConverter {
  /**
   * One Gson instance per converter object, shared by both JSON converters.
   */
  private val gson = Gson()

  @androidx.room.TypeConverter
  fun byteArrayToCertificate(value: ByteArray?): Certificate? = value?.let { Certificate(it) }

  @androidx.room.TypeConverter
  fun certificateToByteArray(value: Certificate?): ByteArray? = value?.encoded

  @androidx.room.TypeConverter
  fun byteArrayToPublicKey(value: ByteArray?): PublicKey? = value?.let { PublicKey(it) }

  @androidx.room.TypeConverter
  fun publicKeyToByteArray(value: PublicKey?): ByteArray? = value?.encoded

  @androidx.room.TypeConverter
  fun byteArrayToSignedCsr(value: ByteArray) = Csr(value)

  @androidx.room.TypeConverter
  fun signedCsrToByteArray(value: Csr) = value.encoded

  @androidx.room.TypeConverter
  fun byteArrayToCertificateSerialNumber(value: ByteArray?): CertificateSerialNumber? =
      value?.let { CertificateSerialNumber(it) }

  @androidx.room.TypeConverter
  fun certificateSerialNumberToByteArray(value: CertificateSerialNumber?): ByteArray? =
      value?.encoded

  @androidx.room.TypeConverter
  fun byteArrayToCertificateRequestDetails(value: ByteArray?): CertificateRequestDetails? =
      value?.let { CertificateRequestDetails(it) }

  @androidx.room.TypeConverter
  fun certificateRequestDetailsToByteArray(value: CertificateRequestDetails?): ByteArray? =
      value?.encoded

  @androidx.room.TypeConverter
  fun byteArrayToSignature(value: ByteArray?): Signature? = value?.let { Signature(it) }

  @androidx.room.TypeConverter
  fun signatureToByteArray(value: Signature?): ByteArray? = value?.encoded

  /**
   * Serializes the whole list as one JSON array; an empty list gives "[]".
   */
  @androidx.room.TypeConverter
  fun certificateDelegationsToJsonArray(value: List<CertificateDelegationEntity>?): String? =
      value?.let { gson.toJson(it) }

  @androidx.room.TypeConverter
  fun jsonArrayToToCertificateDelegationList(value: String?): List<CertificateDelegationEntity>? =
      value?.let {
        // The parameterized type keeps the element class at runtime; with a raw List, Gson would
        // build maps instead of CertificateDelegationEntity objects.
        val type = TypeToken.getParameterized(List::class.java, CertificateDelegationEntity::class.java).type
        gson.fromJson<List<CertificateDelegationEntity>>(it, type)
      }
}

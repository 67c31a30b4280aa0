/*
 * Holds raw signature bytes, compared and hashed by content, and verifies them with
 * SHA256withECDSA against a Java public key.
 */
package com.alraria.mobilesdk.domain.model

import com.assaabloy.stg.aadcp.thingrpc.common.P256Signature
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SignatureException

data class Signature(
    val encoded: ByteArray
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Signature

        if (!encoded.contentEquals(other.encoded)) return false

        return true
    }

    override fun hashCode(): Int {
        return encoded.contentHashCode()
    }
}

@Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, SignatureException::class)
fun Signature.verify(message: ByteArray, publicKey: PublicKey): Boolean {
  // A fresh JCA instance is created per call; initVerify must come before update, or update
  // throws.
  val signature = java.security.Signature.getInstance("SHA256withECDSA")
  signature.initVerify(publicKey)
  signature.update(message)

  // Convert Raw Signature bytes to DER bytes needed for Java
  return try {
    // Malformed raw bytes rejected with IllegalArgumentException surface as
    // InvalidSignatureException; a well-formed signature that doesn't match returns false.
    signature.verify(P256Signature.fromRawBytes(encoded).getDerBytes())
  } catch (e: IllegalArgumentException) {
    throw InvalidSignatureException("Invalid signature", e)
  }
}

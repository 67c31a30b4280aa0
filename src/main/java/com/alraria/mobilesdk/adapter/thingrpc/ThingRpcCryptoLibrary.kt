/*
 * Provides the EC signature check used when handling thingrpc delegations. verify rebuilds a
 * secp256r1 public key from 64 raw bytes, checks the signature through the domain
 * Signature.verify, and throws BadSignatureException when the check fails. extractKeyBytes
 * produces those raw bytes from an encoded PublicKey, so the two work as a pair.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.cryptographyutils.ThingRpcPrivateKey
import com.alraria.mobilesdk.domain.model.PublicKey
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.verify
import com.assaabloy.stg.aadcp.thingrpc.common.BadSignatureException
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcCryptoLib

import java.math.BigInteger
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.security.spec.InvalidKeySpecException
import java.security.spec.InvalidParameterSpecException

import org.bouncycastle.jce.ECNamedCurveTable

class ThingRpcCryptoLibrary : ThingRpcCryptoLib<ThingRpcPrivateKey> {

    override fun verify(message: ByteArray, rawSignature: ByteArray, sigPubKey: ByteArray) {
        if (!Signature(rawSignature).verify(message, rawToEncodedEcPublicKey(sigPubKey))) {
            throw BadSignatureException()
        }
    }

    /**
     * This value is 64 bytes, twice the 32-byte value size of secp256r1.
     */
    override fun getSignatureSizeBytes() = 64


    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class, InvalidParameterSpecException::class)
    private fun rawToEncodedEcPublicKey(rawBytes: ByteArray): ECPublicKey {
        // The first 32 bytes are X and the next 32 are Y, with signum 1 so that a leading byte of
        // 0x80 or more is not read as negative. Input shorter than 64 bytes makes sliceArray
        // throw, and any bytes past 64 are ignored.
        val w = ECPoint(
            BigInteger(1, rawBytes.sliceArray(0..31)),
            BigInteger(1, rawBytes.sliceArray(32..63))
        )

        // The curve parameters are looked up by name, so no curve constants need to be written out
        // here.
        val algParams = AlgorithmParameters.getInstance("EC")
        algParams.init(ECGenParameterSpec("secp256r1"))
        val ecParams = algParams.getParameterSpec(ECParameterSpec::class.java)
        val pubKeySpec = ECPublicKeySpec(w, ecParams)
        val kf = KeyFactory.getInstance("EC")
        return kf.generatePublic(pubKeySpec) as ECPublicKey
    }

    /**
     * If encoded is the 91-byte X.509 form of an uncompressed P-256 key, its last 64 bytes are X
     * followed by Y. An encoding shorter than 64 bytes is returned whole.
     */
    fun extractKeyBytes(publicKey: PublicKey) = publicKey.encoded.takeLast(64).toByteArray()



    // Signing with a private key reference is not supported here
    override fun sign(message: ByteArray, keyRef: ThingRpcPrivateKey): ByteArray {
        throw NullPointerException()
    }

    // Deriving the public key from a private key reference is not supported here
    override fun getPublicKey(keyRef: ThingRpcPrivateKey): ByteArray {
        val ecSpec = ECNamedCurveTable.getParameterSpec("secp256r1")
        ecSpec.g
        throw NullPointerException()
    }

    companion object
}

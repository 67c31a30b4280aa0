/*
 * Turns PEM text, raw resources, DER or Base64 encodings and raw EC points into JCA certificates
 * and EC keys. Every certificate overload funnels into readX509CertificateFromPem. Both
 * private-key overloads that take a resource or a string funnel into the Reader-based
 * readECPrivateKeyFromPem, which parses with Bouncy Castle's PEMParser. The object holds no state,
 * so calls can come in any order, and each call gets its own factory or parser.
 */
package com.assaabloy.aadcp.sdk.thingrpc.util

import android.content.Context
import com.assaabloy.stg.aadcp.thingrpc.common.cut.Hex
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECPublicKeySpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util
import org.bouncycastle.jce.ECNamedCurveTable
import org.bouncycastle.jce.ECPointUtil
import org.bouncycastle.openssl.PEMKeyPair
import org.bouncycastle.openssl.PEMParser
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter

object CertUtil {

    /**
     * The resource stream is closed by readX509CertificateFromPem once parsing ends.
     */
    fun getX509CertificateFromPem(resId: Int, context: Context): X509Certificate =
        readX509CertificateFromPem(context.resources.openRawResource(resId))

    /**
     * Kotlin's toByteArray encodes as UTF-8, which covers ASCII PEM text.
     */
    fun getX509CertificateFromPem(string: String): X509Certificate =
        readX509CertificateFromPem(ByteArrayInputStream(string.toByteArray()))

    fun getX509CertificateFromPem(bytes: ByteArray): X509Certificate =
        readX509CertificateFromPem(ByteArrayInputStream(bytes))

    /**
     * use closes the stream even if parsing throws, and generateCertificate returns only the first
     * certificate in the stream.
     */
    fun readX509CertificateFromPem(inputStream: InputStream): X509Certificate =
        inputStream.use {
            CertificateFactory.getInstance("X.509").generateCertificate(inputStream) as X509Certificate
        }

    /**
     * Closing the reader also closes the underlying raw resource stream.
     */
    fun getPrivateKeyFromPem(resId: Int, context: Context): ECPrivateKey =
        InputStreamReader(context.resources.openRawResource(resId)).use {
            readECPrivateKeyFromPem(it)
        }

    fun readPrivateKeyFromPem(content: String): ECPrivateKey =
        readECPrivateKeyFromPem(content.reader())

    /**
     * Expects DER SubjectPublicKeyInfo bytes; other input makes generatePublic throw
     * InvalidKeySpecException.
     */
    fun createEcPublicKey(encodedKey: ByteArray): PublicKey {
        val keySpec = X509EncodedKeySpec(encodedKey)
        val keyFactory = KeyFactory.getInstance("EC")
        return keyFactory.generatePublic(keySpec)
    }

    /**
     * Expects DER PKCS#8 bytes, such as the body of a "PRIVATE KEY" PEM block after Base64
     * decoding.
     */
    fun createEcPrivateKey(encodedKey: ByteArray): PrivateKey {
        val keySpec = PKCS8EncodedKeySpec(encodedKey)
        val keyFactory = KeyFactory.getInstance("EC")
        return keyFactory.generatePrivate(keySpec)
    }

    /**
     * Only the first PEM object is read; anything else, including null at end of input, is
     * rejected.
     */
    fun readPublicKeyFromPem(reader: Reader): PublicKey =
        when (val keyObject = PEMParser(reader).readObject()) {
            is PublicKey -> keyObject
            else -> throw IllegalArgumentException("Unsupported public key $keyObject.")
        }

    fun readECPrivateKeyFromPem(privateKey: ByteArray): ECPrivateKey =
        readECPrivateKeyFromPem(
            InputStreamReader(
                ByteArrayInputStream(privateKey),
            ),
        )

    /**
     * A SEC1 "EC PRIVATE KEY" block parses to PEMKeyPair, and a PKCS#8 "PRIVATE KEY" block parses
     * to PrivateKeyInfo. A non-EC key fails the cast with ClassCastException, and empty input
     * yields null, which becomes IllegalArgumentException.
     */
    fun readECPrivateKeyFromPem(reader: Reader): ECPrivateKey =
        when (val keyObject = PEMParser(reader).readObject()) {
            is PEMKeyPair -> JcaPEMKeyConverter().getKeyPair(keyObject).private as ECPrivateKey
            is PrivateKeyInfo -> JcaPEMKeyConverter().getPrivateKey(keyObject) as ECPrivateKey
            else -> throw IllegalArgumentException("Unsupported private key $keyObject.")
        }

    /**
     * The basic decoder throws IllegalArgumentException on line breaks or URL-safe characters.
     */
    fun getECPublicKeyFromBase64EncodedX509EncodedPublicKey(encodeString: String): ECPublicKey {
        val encoded: ByteArray = Base64.getDecoder().decode(encodeString)
        val keyFactory = KeyFactory.getInstance("EC")
        val keySpec = X509EncodedKeySpec(encoded)
        return keyFactory.generatePublic(keySpec) as ECPublicKey
    }

    /**
     * rawPublicKey must be the X and Y coordinates concatenated, 32 bytes each for secp256r1.
     * Adding the prefix gives a 65-byte uncompressed point, and the result is the Base64 of the
     * key's X.509 encoding.
     */
    fun getX509PublicKeyFromRawPublicKeyAsBase64(rawPublicKey: ByteArray): String {
        // Prefix marking an uncompressed EC point
        val uncompressedPrefix = Hex.toBytes("04")

        val rawKey = uncompressedPrefix + rawPublicKey

        val keyFactory = KeyFactory.getInstance("EC")

        // The alias of the secp256r1 curve (as defined by SECG)
        val curveAlias = "secp256r1"

        // Get the parameter specification for the secp256r1 elliptic curve
        val ecNamedCurveParameterSpec = ECNamedCurveTable.getParameterSpec(curveAlias)

        // Obtain the underlying curve for the secp256r1 elliptic curve
        val ecCurve = ecNamedCurveParameterSpec.curve

        // Convert the BC curve to a JCA curve for use in the ECParameterSpec
        val ellipticCurve = EC5Util.convertCurve(ecCurve, ecNamedCurveParameterSpec.seed)

        // Create an ECParameterSpec for the secp256r1 elliptic curve
        val ecParameterSpec = EC5Util.convertSpec(ellipticCurve, ecNamedCurveParameterSpec)

        // decodePoint throws if the prefixed bytes are not a valid point on this curve, for
        // example when a 33-byte compressed key gets the 0x04 prefix.
        val point = ECPointUtil.decodePoint(ellipticCurve, rawKey)

        val keySpec = ECPublicKeySpec(point, ecParameterSpec)

        return Base64.getEncoder().encodeToString((keyFactory.generatePublic((keySpec)) as ECPublicKey).encoded)
    }
}

/*
 * Reads and creates RSA key pairs by alias in the given key store through the older
 * KeyPairGeneratorSpec, and takes the public key from the stored certificate. Helpers in the same
 * file give random bytes and an RSA cipher.
 */
package com.assaabloy.stg.android.util.crypto

import android.content.Context
import android.security.KeyPairGeneratorSpec
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

/**
 * Holds RSA key pairs in the Android key store, created the pre-API-23 way.
 */
class LegacyRsaKeyProvider(private val context: Context, private val keyStore: KeyStore) {
    /**
     * Null when no certificate is stored under the alias.
     */
    fun getPublicKey(alias: String): PublicKey? = keyStore.getCertificate(alias)?.publicKey

    fun getPrivateKey(alias: String): PrivateKey? = keyStore.getKey(alias, null) as? PrivateKey

    @Suppress("DEPRECATION")
    fun createKeyPair(alias: String): KeyPair {
        try {
            val start = Calendar.getInstance()
            val end = Calendar.getInstance().apply { add(Calendar.YEAR, 30) }
            val generator = KeyPairGenerator.getInstance("RSA", keyStore.provider.name)
            // The spec describes a self-signed certificate with subject CN=alias and serial number
            // 1, valid from now for 30 years; a GeneralSecurityException is wrapped in
            // EncryptionException.
            generator.initialize(
                KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(X500Principal("CN=$alias"))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.time)
                    .setEndDate(end.time)
                    .build()
            )
            return generator.generateKeyPair()
        } catch (exception: java.security.GeneralSecurityException) {
            throw EncryptionException("Could not create key pair.", exception)
        }
    }
}

internal fun generateRandomBytes(size: Int): ByteArray = ByteArray(size).also { SecureRandom().nextBytes(it) }

/**
 * Returns a new cipher that the caller still has to init with a key and a mode.
 */
internal fun getRsaCipher(): Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")

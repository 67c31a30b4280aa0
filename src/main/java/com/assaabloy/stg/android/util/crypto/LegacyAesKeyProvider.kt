/*
 * Creates 16-byte AES keys, encrypts them with an RSA public key kept under the alias plus "-RSA",
 * and saves the encrypted bytes in shared preferences under the plain alias. getSecretKey reverses
 * this by loading those bytes and decrypting them with the matching RSA private key. A key only
 * comes back from getSecretKey after createSecretKey has stored it under the same alias.
 */
package com.assaabloy.stg.android.util.crypto

import android.content.Context
import android.util.Log
import com.assaabloy.stg.android.util.datastorage.SharedPreferencesStorage
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class LegacyAesKeyProvider(context: Context, keyStore: KeyStore) {
    private val keyStorage = SharedPreferencesStorage(context, "LegacyAesKeyProvider.Keys")
    private val legacyRsaKeyProvider = LegacyRsaKeyProvider(context, keyStore)

    fun getSecretKey(alias: String): SecretKey? {
        val encryptedKeyBytes = keyStorage.load(alias)
        // The result is null when nothing is stored, when no private key exists for the alias, or
        // when decryption fails on padding or block size.
        val decryptedKeyBytes = encryptedKeyBytes?.let { rsaDecrypt("$alias-RSA", it) }
        return decryptedKeyBytes?.let { SecretKeySpec(it, "AES") }
    }

    fun createSecretKey(keyAlias: String): SecretKey {
        // 16 random bytes give a 128-bit AES key.
        val keyBytes = generateRandomBytes(16)
        val encryptedKeyBytes = rsaEncrypt("$keyAlias-RSA", keyBytes)
        keyStorage.store(keyAlias, encryptedKeyBytes)
        return SecretKeySpec(keyBytes, "AES")
    }

    private fun rsaEncrypt(keyAlias: String, bytes: ByteArray): ByteArray {
        // An existing public key is reused; otherwise a new key pair is made under this alias
        // before encrypting.
        val key = legacyRsaKeyProvider.getPublicKey(keyAlias)
            ?: legacyRsaKeyProvider.createKeyPair(keyAlias).public!!
        return rsaEncrypt(key, bytes)
    }

    private fun rsaEncrypt(key: PublicKey, bytes: ByteArray): ByteArray {
        val cipher =
            try {
                getRsaCipher().apply {
                    init(Cipher.ENCRYPT_MODE, key)
                }
            } catch (exception: InvalidKeyException) {
                throw EncryptionException("Could not initialize encryption cipher.", exception)
            }

        try {
            return cipher.doFinal(bytes)
        } catch (exception: IllegalBlockSizeException) {
            throw EncryptionException("Could not encrypt data.", exception)
        } catch (exception: BadPaddingException) {
            throw EncryptionException("Could not encrypt data.", exception)
        }
    }

    private fun rsaDecrypt(keyAlias: String, bytes: ByteArray): ByteArray? {
        return legacyRsaKeyProvider.getPrivateKey(keyAlias)?.let { rsaDecrypt(it, bytes) }
    }

    /**
     * An InvalidKeyException becomes an EncryptionException, and other unexpected exceptions are
     * rethrown unchanged. Padding and block-size failures are only logged and give null, so
     * corrupt stored bytes look the same to callers as a missing key.
     */
    private fun rsaDecrypt(key: PrivateKey, bytes: ByteArray): ByteArray? {
        try {
            val cipher = getRsaCipher().apply { init(Cipher.DECRYPT_MODE, key) }
            return cipher.doFinal(bytes)
        } catch (exception: Exception) {
            when (exception) {
                is InvalidKeyException -> {
                    throw EncryptionException("Could not initialize decryption cipher.", exception)
                }
                is IllegalBlockSizeException,
                is BadPaddingException -> Log.w("LegacyAesKeyProvider", "Could not decrypt data.", exception)
                else -> {
                    throw exception
                }
            }
        }

        return null
    }
}

/*
 * Encrypts and decrypts byte arrays with AES-GCM under keys named by alias, and packs each result
 * with the IV the cipher chose. The constructor loads the Android key store once and gives it to
 * both key providers, so a failure there surfaces as EncryptionException at construction.
 * Encryption uses the current provider and creates the key on first use. Decryption looks in the
 * current provider first and then in the legacy one, and never creates a key. Cipher setup
 * problems throw EncryptionException, while failures of the data itself are logged and yield null.
 */
package com.assaabloy.stg.android.util.crypto

import android.content.Context
import android.util.Log
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

open class EncryptionHelper(context: Context) {
    companion object {
        private fun getLoadedKeyStore(): KeyStore {
            val keyStore = try {
                KeyStore.getInstance("AndroidKeyStore")
            } catch (exception: KeyStoreException) {
                throw EncryptionException("Could not retrieve key store.", exception)
            }

            try {
                // The Android key store must be loaded, with no stream or password, before its
                // entries can be read; only the three listed load failures are wrapped, and
                // anything else propagates unchanged.
                keyStore.load(null)
            } catch (exception: Exception) {
                when (exception) {
                    is IOException,
                    is NoSuchAlgorithmException,
                    is CertificateException -> {
                        throw EncryptionException("Could not load key store.", exception)
                    }
                    else -> throw exception
                }
            }

            return keyStore
        }

        /**
         * A fresh Cipher is made per call because a cipher instance holds mode, key and IV state.
         */
        private fun getCipher(): Cipher = Cipher.getInstance("AES/GCM/NoPadding")
    }

    private val aesKeyProvider: AesKeyProvider
    private val legacyAesKeyProvider: LegacyAesKeyProvider

    init {
        // Both providers share the same loaded key store.
        val keyStore = getLoadedKeyStore()
        aesKeyProvider = AesKeyProvider(keyStore)
        legacyAesKeyProvider = LegacyAesKeyProvider(context, keyStore)
    }

    open fun aesEncrypt(keyAlias: String, bytes: ByteArray): ByteArray? {
        // The first encryption for an alias creates its key, and later calls reuse it.
        val key = aesKeyProvider.getSecretKey(keyAlias) ?: aesKeyProvider.createSecretKey(keyAlias)
        return aesEncrypt(key, bytes)
    }

    private fun aesEncrypt(key: SecretKey, bytes: ByteArray): ByteArray? {
        val cipher = try {
            getCipher().apply {
                // No parameters are passed, so the cipher picks the IV; it is read back after
                // doFinal and stored beside the ciphertext.
                init(Cipher.ENCRYPT_MODE, key)
            }
        } catch (exception: InvalidKeyException) {
            throw EncryptionException("Could not initialize encryption cipher.", exception)
        }

        try {
            val encryptedData = cipher.doFinal(bytes)
            val iv = cipher.iv
            return AesDataPackage(iv, encryptedData).toBytes()
        } catch (exception: IllegalBlockSizeException) {
            Log.w("EncryptionHelper", "Could not encrypt data.", exception)
        } catch (exception: BadPaddingException) {
            Log.w("EncryptionHelper", "Could not encrypt data.", exception)
        }

        return null
    }

    open fun aesDecrypt(keyAlias: String, bytes: ByteArray): ByteArray? {
        val key = aesKeyProvider.getSecretKey(keyAlias)
            ?: legacyAesKeyProvider.getSecretKey(keyAlias)

        // Null when neither provider holds the alias, so an unknown alias reads as missing rather
        // than as an error.
        return key?.let { aesDecrypt(key, bytes) }
    }

    private fun aesDecrypt(key: SecretKey, bytes: ByteArray): ByteArray? {
        val dataPackage = AesDataPackage.fromBytes(bytes)

        // Checked before cipher setup so that input without an IV returns null here instead of
        // reaching init.
        if (dataPackage.iv.isEmpty()) {
            Log.w("EncryptionHelper", "IV was empty.")
            return null
        }

        try {
            // The 128-bit tag length must match the tag produced at encryption; a tag mismatch
            // from altered data arrives as a BadPaddingException subclass and is logged rather
            // than thrown.
            val cipher = getCipher()
                .apply { init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, dataPackage.iv)) }
            return cipher.doFinal(dataPackage.encryptedData)
        } catch (exception: Exception) {
            when (exception) {
                is InvalidAlgorithmParameterException,
                is InvalidKeyException -> {
                    throw EncryptionException("Could not initialize decryption cipher.", exception)
                }
                is IllegalBlockSizeException,
                is BadPaddingException -> Log.w("EncryptionHelper", "Could not decrypt data.", exception)
                else -> throw exception
            }
        }

        return null
    }
}

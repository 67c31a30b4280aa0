/*
 * Encrypts and decrypts byte arrays with symmetric keys held in a key store, and clears those keys
 * along with one stored preference. seal parses the alias, fetches or generates the key through
 * getOrCreateKey, and encrypt streams the data through a cipher from createCipher, returning the
 * ciphertext, the cipher's IV and the alias as a KeyPayload. unseal reverses this with the IV
 * stored in that payload. All instances share one lazily opened KeyStore in the companion object.
 * Each instance picks its streaming buffer size once, and most failures leave as ApiException with
 * a storage or internal error code.
 */
package app.ble.session

import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import kotlin.io.copyTo
import keys.KeyAliases.KeyAlias
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Open, so createCipher, getOrCreateKey, generateKey, deleteKey and containsKey can be overridden,
 * and seal, unseal and the key helpers then go through the overrides.
 */
open class EncryptedPreferences(private val preferences: SharedPreferences) : KeyRecord() {

    companion object KeyStoreHolder {
        /**
         * Key length in bits passed to the generator, so each generated key is 16 bytes.
         */
        private const val KEY_SIZE = 128
        private val LABEL: String = StringDecoder.decodeWithThreeKeys(
            "",
            (SeedC711.value() xor 0xc711b758.toInt()).toChar(),
            (Seed7419.value() xor 0x7419db9f).toChar(),
            (Seed7419.value() xor 0x7419db71).toChar()
        )

        /**
         * The store is created on first access through KeyStoreInit and is then shared by every
         * instance and every call.
         */
        private val keyStore: KeyStore by lazy(KeyStoreInit)

        /**
         * Any failure, either in getting the store type or in loading it, becomes ApiException
         * with DATA_STORAGE_DECRYPTION_FAILED, even when nothing is being decrypted.
         */
        fun openKeyStore(): KeyStore {
            val instance: KeyStore
            try {
                instance = KeyStore.getInstance(
                    StringDecoder.decodeWithThreeKeys(
                        "",
                        (SeedE70F.value() xor 0xe70f8700.toInt()).toChar(),
                        (Seed7419.value() xor 0x7419db0a).toChar(),
                        (SeedC711.value() xor 0xc711b702.toInt()).toChar()
                    )
                )
            } catch (e: Exception) {
                throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
            }

            try {
                // Loading with null parameters opens the store without a password, and it must
                // happen before any alias lookup or key read.
                instance.load(null)
            } catch (e: Exception) {
                throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
            }
            return instance
        }
    }

    private val logger: Logger = LoggerFactory.getLogger(EncryptedPreferences::class.java)!!

    /**
     * Pairs a check with the buffer size to use when that check holds.
     */
    data class Condition(val predicate: () -> Boolean, val limit: Int)

    /**
     * Only one condition is listed, so the buffer is 2048 bytes when dataPredicate returns true
     * and falls back to 16384 otherwise.
     */
    private val conditions: List<Condition> = listOf(Condition(
        {
            Suppliers().dataPredicate()
        }, 2048))

    // The first condition that holds decides the buffer size used while streaming through the cipher
    private val bufferSize: Int =
        conditions.firstOrNull {
            it.predicate.invoke()
        }?.limit ?: 16384

    /**
     * A new cipher is made for every encrypt or decrypt call, so no cipher state carries over
     * between calls.
     */
    @Throws(NoSuchPaddingException::class, NoSuchAlgorithmException::class)
    open fun createCipher(): Cipher = Cipher.getInstance(
        StringDecoder.decodeWithTwoKeys(
            "",
            (Seed9C93.value() xor 0x9c93e03e.toInt()).toChar(),
            (SeedE70F.value() xor 0xe70f872f.toInt()).toChar()
        )
    )

    /**
     * Parses the alias with a fallback, removes any existing key under that name and generates a
     * fresh one, so every call replaces the key and leaves earlier payloads sealed with it
     * unreadable. Any failure becomes ApiException with INTERNAL_ERROR.
     */
    override fun fingerprint(keyAlias: String?): String =
        try {
            val alias: String = KeyAlias.parse(keyAlias, KeyAlias.FALLBACK).alias.name
            deleteKey(alias)
            getOrCreateKey(alias)
            alias
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }

    /**
     * A missing alias is a no-op, so calling this for aliases that were never created is harmless.
     */
    open fun deleteKey(keyId: String) {
        try {
            if (containsKey(keyId)) {
                keyStore.deleteEntry(keyId)
            }
        } catch (e: KeyStoreException) {
            // a key that cannot be removed is left in place
        }
    }

    /**
     * Returns false unconditionally, whatever keys exist.
     */
    override fun isValid(): Boolean =
        false

    /**
     * Lookup errors count as absent, so callers cannot tell a store failure from a missing key.
     */
    open fun containsKey(keyAlias: String): Boolean =
        try {
            keyStore.containsAlias(keyAlias)
        } catch (e: KeyStoreException) {
            false
        }

    /**
     * Uses the parsed value's own name as the alias, while fingerprint uses the name of its alias
     * property. Any exception, including the RuntimeException from encrypt, becomes
     * DATA_STORAGE_ENCRYPTION_FAILED.
     */
    override fun seal(data: ByteArray, keyAlias: String?): KeyPayload =
        try {
            val alias: String =
                KeyAlias.parse(keyAlias, KeyAlias.FALLBACK).name
            encrypt(data, getOrCreateKey(alias), alias)
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        }

    @Throws(
        UnrecoverableKeyException::class,
        NoSuchAlgorithmException::class,
        KeyStoreException::class,
        NoSuchProviderException::class,
        InvalidAlgorithmParameterException::class
    )
    /**
     * Returns the stored key when one is present, otherwise generates one. unseal also goes
     * through here, so decrypting with an unknown alias creates a new key instead of failing
     * early.
     */
    open fun getOrCreateKey(keyAlias: String): Key {
        val existing: Key? = keyStore.getKey(keyAlias, null)
        // A key is regenerated when getKey yields null or when the alias is not listed, so either
        // condition alone is enough to trigger generation.
        return if (existing == null || !keyStore.containsAlias(keyAlias)) {
            generateKey(keyAlias)
        } else existing

    }

    @Throws(
        NoSuchProviderException::class,
        NoSuchAlgorithmException::class,
        InvalidAlgorithmParameterException::class
    )
    /**
     * The algorithm name and provider are passed to KeyGenerator.getInstance, and the new key is
     * stored under keyAlias by the spec.
     */
    open fun generateKey(keyAlias: String): Key {
        val keyGen = KeyGenerator.getInstance(
            StringDecoder.decodeWithThreeKeys(
                "",
                (SeedC711.value() xor 0xc711b7cf.toInt()).toChar(),
                (Seed9C93.value() xor 0x9c93e09e.toInt()).toChar(),
                (SeedE70F.value() xor 0xe70f8728.toInt()).toChar()
            ),
            StringDecoder.decodeWithTwoKeys(
                "",
                (Seed7419.value() xor 0x7419dbe7).toChar(),
                (SeedC711.value() xor 0xc711b707.toInt()).toChar()
            )
        )
        // Allows both encryption and decryption, requires no user authentication, and disables
        // randomized-encryption enforcement so a caller-supplied IV is accepted when decrypting.
        keyGen.init(
            KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(
                    StringDecoder.decodeWithThreeKeys(
                        "",
                        (Seed7419.value() xor 0x7419dbc5).toChar(),
                        (Seed7419.value() xor 0x7419db9d).toChar(),
                        (SeedC711.value() xor 0xc711b702.toInt()).toChar()
                    )
                )
                .setEncryptionPaddings(
                    StringDecoder.decodeWithTwoKeys(
                        "",
                        (SeedE70F.value() xor 0xe70f870e.toInt()).toChar(),
                        (0xc711b707.toInt() xor SeedC711.value()).toChar()
                    )
                )
                .setUserAuthenticationRequired(false)
                .setRandomizedEncryptionRequired(false)
                .setKeySize(KEY_SIZE).build()
        )
        // Generating also persists the key in the store under the alias given to the spec.
        return keyGen.generateKey()
    }

    /**
     * No IV is passed to init, so the cipher supplies its own, which is read back afterwards and
     * returned with the ciphertext for use by decrypt.
     */
    private fun encrypt(data: ByteArray, key: Key, keyAlias: String): KeyPayload {
        try {
            val cipher = createCipher()
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val encrypted = runCipher(cipher, data)
            return KeyPayload(encrypted, cipher.iv, keyAlias)
        } catch (e: InvalidKeyException) {
            // Builds a message from the alias, the key's algorithm and format, and the encoded key
            // length, or a fixed fallback text when the key exposes no encoded bytes.
            throw RuntimeException(
                StringDecoder.decodeWithTwoKeys(
                    "",
                    (SeedC711.value() xor 0xc711b746.toInt()).toChar(),
                    (SeedC711.value() xor 0xc711b705.toInt()).toChar()
                ) + keyAlias +
                    StringDecoder.decodeWithTwoKeys(
                        "",
                        (Seed7419.value() xor 0x7419db11).toChar(),
                        (Seed9C93.value() xor 0x9c93e0d0.toInt()).toChar()
                    ) + key.algorithm +
                    StringDecoder.decodeWithTwoKeys(
                        "",
                        (SeedE70F.value() xor 0xe70f8746.toInt()).toChar(),
                        (Seed7419.value() xor 0x7419db73).toChar()
                    ) + key.format +
                    StringDecoder.decodeWithTwoKeys(
                        "",
                        (SeedC711.value() xor 0xc711b71a.toInt()).toChar(),
                        (Seed9C93.value() xor 0x9c93e0de.toInt()).toChar()
                    ) +
                    StringDecoder.decodeWithTwoKeys(
                        "",
                        (SeedC711.value() xor 0xc711b796.toInt()).toChar(),
                        (SeedC711.value() xor 0xc711b70f.toInt()).toChar()
                    ) +
                    (key.encoded?.size?.toString()
                        ?: StringDecoder.decodeWithThreeKeys(
                            "",
                            (Seed7419.value() xor 0x7419dbdf).toChar(),
                            (SeedE70F.value() xor 0xe70f8716.toInt()).toChar(),
                            (Seed7419.value() xor 0x7419db73).toChar()
                        )), e
            )
        } catch (e: GeneralSecurityException) {
            // Other security and stream errors are rethrown unchecked, and seal then turns them
            // into ApiException.
            throw RuntimeException(e)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Reads alias, ciphertext and IV from the payload. Any failure, including a missing key,
     * becomes DATA_STORAGE_DECRYPTION_FAILED.
     */
    override fun unseal(decryptParams: KeyPayload): ByteArray =
        try {
            val keyAlias: String = decryptParams.getKeyAlias()
            val key = getOrCreateKey(keyAlias)
            val encrypted: ByteArray = decryptParams.getData()
            val iv: ByteArray = decryptParams.getIv()
            decrypt(encrypted, key, iv)
        } catch (e: java.lang.Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }

    private fun decrypt(encrypted: ByteArray, key: Key, iv: ByteArray): ByteArray {
        try {
            val cipher = createCipher()
            // The IV must be the one returned by encrypt for this ciphertext, or the output will
            // not match the original data.
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            return runCipher(cipher, encrypted)
        } catch (e: GeneralSecurityException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: IOException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }

    /**
     * Streams data through the cipher in bufferSize chunks, for example 40000 bytes at 16384 go in
     * as 16384, 16384 and 7232.
     */
    @Throws(IOException::class)
    private fun runCipher(cipher: Cipher, data: ByteArray): ByteArray {
        var cipherStream: CipherOutputStream? = null
        try {
            val sourceStream = ByteArrayInputStream(data)
            val resultStream = ByteArrayOutputStream()
            cipherStream = CipherOutputStream(resultStream, cipher)
            sourceStream.copyTo(cipherStream, bufferSize)
            sourceStream.close()
            // Closing the cipher stream finishes the cipher and writes its final block, so it must
            // come before toByteArray or the last bytes would be missing.
            cipherStream.close()
            return resultStream.toByteArray()
        } catch (e: Throwable) {
            // release the cipher stream quietly before passing the failure on
            if (cipherStream != null) {
                try {
                    cipherStream.close()
                } catch (ignored: IOException) {
                }
            }
            // The original exception is rethrown unchanged, and a failure during the cleanup close
            // does not replace it.
            throw e
        }
    }

    /**
     * Deletes the key for every KeyAlias name, then removes one preference entry. Any exception
     * becomes ApiException with INTERNAL_ERROR.
     */
    override fun reset() {
        try {
            for (k in KeyAlias.values()) {
                deleteKey(k.name)
            }
            // commit writes synchronously, and its boolean result is not checked.
            preferences.edit().remove(
                StringDecoder.decodeWithTwoKeys(
                    "",
                    (SeedC711.value() xor 0xc711b7b1.toInt()).toChar(),
                    (Seed9C93.value() xor 0x9c93e0d1.toInt()).toChar()
                )
            ).commit()
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
    }

}

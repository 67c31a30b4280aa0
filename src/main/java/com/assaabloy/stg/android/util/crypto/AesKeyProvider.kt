/*
 * Looks up and creates AES keys by alias in the given key store. Keys are generated through that
 * store's own provider, so they are created inside the store. Each key is made for encryption and
 * decryption in GCM mode without padding.
 */
package com.assaabloy.stg.android.util.crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Holds AES-GCM keys in the Android key store.
 */
class AesKeyProvider(private val keyStore: KeyStore) {
    /**
     * Returns null when no entry exists under the alias or when the entry is not a secret key.
     */
    fun getSecretKey(alias: String): SecretKey? =
        (keyStore.getEntry(alias, null) as? KeyStore.SecretKeyEntry)?.secretKey

    fun createSecretKey(alias: String): SecretKey {
        try {
            val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, keyStore.provider.name)
            generator.init(
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )
            return generator.generateKey()
        } catch (exception: java.security.GeneralSecurityException) {
            throw EncryptionException("Could not create secret key.", exception)
        }
    }
}

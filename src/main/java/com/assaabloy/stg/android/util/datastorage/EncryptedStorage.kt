/*
 * Wraps another Storage so values are AES-encrypted under one key alias before being stored and
 * decrypted after being loaded, while keys are left as given. Encryption errors are rethrown as
 * StorageException and deletes pass straight through. A value that is absent or cannot be
 * decrypted loads as null.
 */
package com.assaabloy.stg.android.util.datastorage

import android.content.Context
import com.assaabloy.stg.android.util.crypto.EncryptionException
import com.assaabloy.stg.android.util.crypto.EncryptionHelper

private const val DEFAULT_KEY_ALIAS = "EncryptedStorage.KeyAlias"

private const val TAG = "EncryptedStorage"

class EncryptedStorage(
        private val innerStorage: Storage,
        private val encryptionHelper: EncryptionHelper,
        private val keyAlias: String) : Storage {
    /**
     * JvmOverloads lets Java callers omit the alias and get DEFAULT_KEY_ALIAS; the helper is built
     * here from the context.
     */
    @JvmOverloads
    constructor(
            innerStorage: Storage,
            context: Context,
            keyAlias: String = DEFAULT_KEY_ALIAS) : this(
        innerStorage,
        createEncryptionHelper(context),
        keyAlias
    )

    override fun store(key: String, value: ByteArray) {
        try {
            val encryptedValue = encryptionHelper.aesEncrypt(keyAlias, value)
                    ?: throw StorageException("Could not encrypt data.")
            innerStorage.store(key, encryptedValue)
        } catch (exception: EncryptionException) {
            throw StorageException("Could not store data.", exception)
        }
    }

    override fun load(key: String): ByteArray? {
        try {
            val encryptedValue = innerStorage.load(key)
            return encryptedValue?.let { encryptionHelper.aesDecrypt(keyAlias, it) }
        } catch (exception: EncryptionException) {
            throw StorageException("Could not load data.", exception)
        }
    }

    override fun delete(key: String) {
        innerStorage.delete(key)
    }

    override fun deleteAll() {
        innerStorage.deleteAll()
    }
}

/**
 * The key store is loaded inside the EncryptionHelper constructor, so its failure is turned into
 * StorageException for storage callers.
 */
internal fun createEncryptionHelper(context: Context) = try {
    EncryptionHelper(context)
} catch (exception: EncryptionException) {
    throw StorageException("Could not initialize encryption helper.", exception)
}

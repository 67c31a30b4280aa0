/*
 * Wraps another Storage so that each value is saved under a "data."-prefixed key, while a separate
 * "meta.keys" entry holds a serialized list of the keys in use so callers can enumerate them. The
 * constructor reads that list back from the inner storage. Store and delete update the in-memory
 * set and rewrite the list only when the set changes, then touch the data entry. A read-write lock
 * lets loads run together while writes exclude both readers and other writers, and the string
 * helpers layer DataOutputStream's UTF encoding over the byte methods.
 */
package com.assaabloy.stg.android.util.datastorage

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * An extended storage
 *
 *
 * **Notice:**
 *
 * Methods of this class are thread-safe.
 */
class ExtendedStorage(
    /**
     * Returns a inner storage.
     *
     * @return the inner storage
     */
    private val innerStorage: Storage
) : Storage {
    /**
     * A concurrent set, so the live view handed out by getKeys can be iterated while writers
     * change it without a ConcurrentModificationException.
     */
    private val keys = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    private val readLock: Lock
    private val writeLock: Lock

    init {
        val rwl = ReentrantReadWriteLock()
        readLock = rwl.readLock()
        writeLock = rwl.writeLock()
        // Runs after both locks are assigned, and throws StorageException if the saved key list
        // cannot be parsed.
        loadKeys()
    }

    public override fun store(key: String, value: ByteArray) {
        writeLock.lock()
        try {
            // Storing an existing key again leaves meta.keys untouched, because addKey rewrites
            // the list only for a new key.
            addKey(key)
            innerStorage.store(DATA_PREFIX + key, value)
        } finally {
            writeLock.unlock()
        }
    }

    public override fun load(key: String): ByteArray? {
        readLock.lock()
        try {
            return innerStorage.load(DATA_PREFIX + key)
        } finally {
            readLock.unlock()
        }
    }

    public override fun delete(key: String) {
        writeLock.lock()
        try {
            removeKey(key)
            innerStorage.delete(DATA_PREFIX + key)
        } finally {
            writeLock.unlock()
        }
    }

    public override fun deleteAll() {
        writeLock.lock()
        try {
            keys.clear()
            innerStorage.deleteAll()
        } finally {
            writeLock.unlock()
        }
    }

    /**
     * Loads a string value.
     *
     * @param key the key
     * @return the stored value
     */
    fun loadString(key: String): String? {
        val value = load(key) ?: return null
        try {
            // readUTF expects a two-byte length followed by that many bytes, so bytes saved
            // through plain store may fail here, and the IOException is wrapped below.
            DataInputStream(ByteArrayInputStream(value)).use { `in` -> return `in`.readUTF() }
        } catch (e: IOException) {
            throw StorageException("Could not load value.", e)
        }
    }

    /**
     * Stores a value.
     *
     * @param key   the key
     * @param value the value
     */
    fun storeString(key: String, value: String) {
        // The capacity is only a hint. writeUTF throws UTFDataFormatException, an IOException,
        // when the encoded form exceeds 65535 bytes, for example with a 70,000-character ASCII
        // string.
        val bytesOut = ByteArrayOutputStream(value.length)
        try {
            DataOutputStream(bytesOut).use { out ->
                out.writeUTF(value)
            }
        } catch (e: IOException) {
            throw StorageException("Could not store value.", e)
        }
        store(key, bytesOut.toByteArray())
    }

    /**
     * Returns the stored keys.
     *
     * @return the keys
     */
    fun getKeys(): Set<String> {
        readLock.lock()
        try {
            // Returns a read-only view of the live set rather than a copy, so later stores and
            // deletes show through it.
            return Collections.unmodifiableSet(keys)
        } finally {
            readLock.unlock()
        }
    }

    private fun addKey(key: String) {
        val modified = keys.add(key)
        if (modified) {
            storeKeys()
        }
    }

    private fun removeKey(key: String) {
        val modified = keys.remove(key)
        if (modified) {
            storeKeys()
        }
    }

    private fun loadKeys() {
        keys.clear()
        val bytes = innerStorage.load(KEYS_KEY)
        if (bytes == null) {
            return
        }
        try {
            DataInputStream(ByteArrayInputStream(bytes)).use { `in` ->
                val length = `in`.readInt()
                for (i in 0 until length) {
                    keys.add(`in`.readUTF())
                }
            }
        } catch (e: IOException) {
            throw StorageException("Could not load keys.", e)
        }
    }

    private fun storeKeys() {
        // The initial size is 4 bytes for the count plus 3 per key, so 10 keys give 34 bytes, and
        // the buffer grows as needed.
        val bytesOut = ByteArrayOutputStream(4 + 3 * keys.size)
        try {
            DataOutputStream(bytesOut).use { out ->
                out.writeInt(keys.size)
                for (key in keys) {
                    out.writeUTF(key)
                }
            }
        } catch (e: IOException) {
            throw StorageException("Could not store keys.", e)
        }
        // The list is written without DATA_PREFIX, so a user key named "meta.keys" becomes
        // "data.meta.keys" and never overwrites it.
        innerStorage.store(KEYS_KEY, bytesOut.toByteArray())
    }

    companion object {
        private const val KEYS_KEY = "meta.keys"
        private const val DATA_PREFIX = "data."
    }
}

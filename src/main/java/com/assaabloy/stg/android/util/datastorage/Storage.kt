package com.assaabloy.stg.android.util.datastorage

/**
 * A key-value store of byte arrays.
 */
interface Storage {
    fun store(key: String, value: ByteArray)

    /** Returns null when nothing is stored under the key. */
    fun load(key: String): ByteArray?

    fun delete(key: String)

    fun deleteAll()
}

/*
 * Keeps byte arrays as Base64 strings in an app-private preferences file, encoding on store and
 * decoding on load with the same no-wrap flag.
 */
package com.assaabloy.stg.android.util.datastorage

import android.content.Context
import android.util.Base64

/**
 * Stores values Base64-encoded in the shared preferences file named preferencesName.
 */
class SharedPreferencesStorage(context: Context, preferencesName: String) : Storage {
    private val preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    override fun store(key: String, value: ByteArray) {
        // commit writes synchronously and reports failure, which becomes a StorageException;
        // delete and deleteAll ignore that result.
        if (!preferences.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).commit()) {
            throw StorageException("Could not store data.")
        }
    }

    override fun load(key: String): ByteArray? =
        preferences.getString(key, null)?.let { Base64.decode(it, Base64.NO_WRAP) }

    override fun delete(key: String) {
        preferences.edit().remove(key).commit()
    }

    override fun deleteAll() {
        preferences.edit().clear().commit()
    }
}

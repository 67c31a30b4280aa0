/*
 * Settings for opening the database: an optional passphrase context for encryption and whether
 * queries may run on the main thread.
 */
package com.alraria.mobilesdk.adapter.persistence.room

data class DatabaseConfiguration(
    val passphraseContextForEncryption: PassphraseContext?,
    val allowMainThreadQueries: Boolean,
)

/*
 * Keeps a random database passphrase in EncryptedSharedPreferences. initializePassphrase creates a
 * fresh 256-bit AES key and stores it under "encryptionKey", and getPassphrase reads it back,
 * returning null before the first initialization. The bytes travel as an ISO-8859-1 string because
 * that charset maps each of the 256 byte values to one char and back, so the round trip preserves
 * them exactly.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import javax.crypto.KeyGenerator

internal class PassphraseSharedPreferencesContext : PassphraseContext {

    private fun generatePassphrase(): ByteArray {
        // Generate a 256-bit AES key to use as the passphrase
        val generator = KeyGenerator.getInstance("AES")
        generator.init(256);
        return generator.generateKey().encoded
    }

    private fun getSharedPrefs(context: Context): SharedPreferences {
        // Build a MasterKey that Jetpack Security will use to secure the EncryptedSharedPreferences
        val masterKeyBuilder = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        // Use the new master key to initialize the encrypted version of SharedPreferences
        return EncryptedSharedPreferences.create(
            context,
            "ENCRYPTION-KEY-PREFERENCES",
            masterKeyBuilder,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    override fun getPassphrase(context: Context): ByteArray? {
        val sharedPref = this.getSharedPrefs(context)

        val encryptionPassphrase = sharedPref.getString("encryptionKey", null)
        return encryptionPassphrase?.toByteArray(Charsets.ISO_8859_1)
    }

    /**
     * Each call replaces any stored passphrase with a new one. apply() writes asynchronously, but
     * the bytes returned are the same ones handed to the editor.
     */
    override fun initializePassphrase(context: Context): ByteArray {
        val passphraseBytes = this.generatePassphrase()
        val encryptionPassphrase: String = String(passphraseBytes, Charsets.ISO_8859_1)

        val sharedPref = this.getSharedPrefs(context)

        with(sharedPref.edit()) {
            putString("encryptionKey", encryptionPassphrase)
            apply()
        }
        return passphraseBytes
    }
}

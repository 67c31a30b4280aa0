/*
 * Stores one set of client credentials (a user id and an access key) and a deactivation flag in
 * encrypted shared preferences, behind the LegacyClientCredentialsContext interface. Both exists
 * and get read the same two keys, and get only succeeds when both are present. clear wipes every
 * entry in the store, the deactivation flag included.
 */
package com.alraria.mobilesdk.adapter.backend

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.alraria.mobilesdk.core.port.spi.exception.CredentialsMissingException
import com.alraria.mobilesdk.domain.model.ClientCredentials
import java.util.UUID

class ClientCredentialsSharedPreferencesContext(applicationContext: Context) :
    LegacyClientCredentialsContext {

    /**
     * Built lazily, so the master key and the encrypted preference file are only created on first
     * access. Key names are encrypted with AES256-SIV and values with AES256-GCM.
     */
    private val preferences: SharedPreferences by lazy {
        EncryptedSharedPreferences.create(
            applicationContext,
            "CLIENT-PREFERENCES",
            MasterKey
                .Builder(applicationContext)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    override fun clear() {
        preferences.edit().also {
            it.clear()
            // apply writes to disk asynchronously, but the in-memory preferences show the cleared
            // state at once.
            it.apply()
        }
    }

    override fun exists(): Boolean {
        val userId = preferences.getString(
            "user.userId",
            null
        )
        val accessKey = preferences.getString(
            "user.accessKey",
            null
        )
        return userId != null && accessKey != null
    }

    /**
     * Throws CredentialsMissingException when either key is absent. A stored user id that is not a
     * valid UUID string makes UUID.fromString throw instead.
     */
    override fun get(): ClientCredentials {
        val userId = preferences.getString(
            "user.userId",
            null
        )
        val accessKey = preferences.getString(
            "user.accessKey",
            null
        )
        if (userId == null || accessKey == null) {
            throw CredentialsMissingException("Credentials missing")
        }
        return ClientCredentials(UUID.fromString(userId), accessKey)
    }

    /**
     * Whether the user has been marked as deactivated; defaults to false.
     */
    val isDeactivated: Boolean
        get() {
            return preferences.getBoolean(
                "user.isDeactivated",
                false
            )
        }

    override fun setDeactivated(isDeactivated: Boolean) {
        // Skips the write when the stored value already matches. For example, setting false on a
        // store with no flag yet does nothing, because the getter already reads false.
        if (this.isDeactivated != isDeactivated) {
            preferences
                .edit()
                .also {
                    it.putBoolean(
                        "user.isDeactivated",
                        isDeactivated
                    )
                    it.apply()
                }
        }
    }
}

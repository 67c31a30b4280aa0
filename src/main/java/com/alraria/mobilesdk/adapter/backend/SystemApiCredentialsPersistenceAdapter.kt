/*
 * Keeps each system's client credentials, a user id and an access key, in a separate encrypted
 * preferences file named after the system id. Every call opens that file again through
 * EncryptedSharedPreferences, using an AES-256-GCM master key, AES-256-SIV for the keys and
 * AES-256-GCM for the values. Writes use the KTX `edit` block, which applies changes
 * asynchronously by default.
 */
package com.alraria.mobilesdk.adapter.backend

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.alraria.mobilesdk.domain.model.ClientCredentials
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.repository.SystemApiCredentialRepository
import java.util.UUID

class SystemApiCredentialsPersistenceAdapter(
    private val applicationContext: Context,
) : SystemApiCredentialRepository {
    private fun getFileName(systemId: SystemId) = "CLIENT-PREFERENCES-SYSTEM-${systemId.id}"
    
    /**
     * Nothing is cached, so each read, save or delete builds the master key and opens the file
     * anew.
     */
    private fun getSystemSpecificPreferences(systemId: SystemId): SharedPreferences = EncryptedSharedPreferences.create(
        applicationContext,
        getFileName(systemId),
        MasterKey.Builder(applicationContext).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )

    override fun deleteSystemApiCredentials(systemId: SystemId) {
        // `clear` removes both entries, and a later read then returns null.
        getSystemSpecificPreferences(systemId).edit {
            clear()
        }
    }

    override fun getSystemApiCredentials(systemId: SystemId): ClientCredentials? {
        val prefs = getSystemSpecificPreferences(systemId)
        
        val userId = prefs.getString("user.userId", null)
        val accessKey = prefs.getString("user.accessKey", null)
        
        // Both entries must be present; if only one is stored, the result is null. A stored user
        // id that is not a valid UUID makes `UUID.fromString` throw.
        return if(userId != null && accessKey != null) {
           ClientCredentials(
               userId = UUID.fromString(userId),
               accessKey = accessKey
            )
        } else {
            null
        }
    }

    override fun saveSystemApiCredentials(
        systemId: SystemId,
        clientCredentials: ClientCredentials,
    ) {
        val prefs = getSystemSpecificPreferences(systemId)

        prefs.edit {
            // These key strings must match the ones read in `getSystemApiCredentials`.
            putString("user.userId", clientCredentials.userId.toString())
            putString("user.accessKey", clientCredentials.accessKey)
        }
    }
}

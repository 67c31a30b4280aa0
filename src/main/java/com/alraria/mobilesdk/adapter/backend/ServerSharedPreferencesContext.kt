/*
 * Stores the backend environment URL in private SharedPreferences, which are opened lazily on
 * first use.
 */
package com.alraria.mobilesdk.adapter.backend

import android.content.Context
import java.net.URL

internal class ServerSharedPreferencesContext(
    applicationContext: Context,
) : ServerContext {

    private val preferences by lazy {
        applicationContext.getSharedPreferences("SERVER-PREFERENCES", Context.MODE_PRIVATE)
    }

    /**
     * Falls back to the built-in default URL when none is stored, whereas getWithoutDefaultUrl
     * returns null in that case.
     */
    override fun get(): URL = URL(preferences.getString(KEY_SERVER_ENV_URL, DEFAULT_SERVER_ENV_URL))

    override fun set(environmentUrl: URL) {
        with(preferences.edit()) {
            putString(KEY_SERVER_ENV_URL, environmentUrl.toString())
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so a following get sees the new URL.
            apply()
        }
    }

    override fun getWithoutDefaultUrl() = preferences.getString(KEY_SERVER_ENV_URL, null)?.let { URL(it) }

    override fun clear() {
        with(preferences.edit()) {
            // Removing every key makes get return the default again.
            clear()
            apply()
        }
    }

    companion object {
        private const val KEY_SERVER_ENV_URL = "server.envUrl"
        private const val DEFAULT_SERVER_ENV_URL = "https://api.example/mobile"
    }
}

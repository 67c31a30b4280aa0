package app.ble.session

import android.content.Context

/** Base URL of the diagnostics server: the setting mobilekeys.diagnostics.url (none by default, so nothing is sent). */
object ServerUrlProvider {
    @JvmStatic
    fun keyFor(@Suppress("UNUSED_PARAMETER") context: Context): String =
        System.getProperty("mobilekeys.diagnostics.url", "")
}

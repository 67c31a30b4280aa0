/*
 * Resolves an Android system service by name through the held context.
 */
package app.ble.session

import android.content.Context

class SystemServiceLookup(private val context: Context) : (String) -> Any? {
    override operator fun invoke(name: String): Any? = context.getSystemService(name)
}

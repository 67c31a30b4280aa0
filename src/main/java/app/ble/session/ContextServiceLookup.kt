/*
 * Adapts a Context into a function that looks up Android system services by name.
 */
package app.ble.session

import android.content.Context

class ContextServiceLookup(
    private val context: Context
) : (String) -> Any? {
    override fun invoke(serviceName: String): Any? {
        return context.getSystemService(serviceName)
    }
}

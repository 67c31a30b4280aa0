package app.ble.session

import android.content.Context

public class SystemServiceLookup(
        private val context: Context
) : Function1<String, Any?> {
    override fun invoke(p1: String): Any? {
        return context.getSystemService(p1)
    }
}

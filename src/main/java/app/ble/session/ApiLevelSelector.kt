package app.ble.session

import android.os.Build

object ApiLevelSelector : () -> ServiceLogger {
    /** The selector SharedHolder's lazy logger is made by. */
    @JvmField
    val defaultSelector: () -> ServiceLogger = this

    override operator fun invoke(): ServiceLogger {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ModernSession() else LegacySession()
    }
}

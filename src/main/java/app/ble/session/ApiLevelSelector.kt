package app.ble.session

import android.os.Build

object ApiLevelSelector : () -> ServiceLogger {
    override operator fun invoke(): ServiceLogger {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ModernSession() else LegacySession()
    }
}

package app.ble.session

import android.content.SharedPreferences

/** The key count is reported once per device and count: when it differs from the one last reported. */
class FlushPolicy(private val deviceKey: String, private val preferences: SharedPreferences) {
    fun shouldFlush(count: Int): Boolean {
        if (preferences.getInt(deviceKey, -1) == count) return false
        preferences.edit().putInt(deviceKey, count).apply()
        return true
    }
}

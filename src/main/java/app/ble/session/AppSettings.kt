package app.ble.session

import android.content.Context

/** The application's SDK settings; statistics reporting is on unless the application turns it off. */
class AppSettings(val context: Context) {
    var isEnabled: Boolean = true
}

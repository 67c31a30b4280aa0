package app.ble.session

import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter

/** Holds the event filter and the preferences it is saved in. */
interface EventStore {
    var filter: ValidEventFilter
    val preferences: SharedPreferences
}

/*
 * Handles an HttpResult as a callback. On success it parses the body into a ValidEventFilter with
 * Gson, assigns it to the store, and saves its events set in the store's preferences
 * asynchronously with apply. Unsuccessful responses are ignored.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import com.google.gson.Gson

class EventSaveAction(val store: EventStore) : (HttpResult) -> Unit {

    override fun invoke(response: HttpResult) {
        saveEvents(response)
    }

    fun saveEvents(response: HttpResult) {
        if (response.isSuccess) {
            store.filter = Gson().fromJson(response.body, ValidEventFilter::class.java)

            store.preferences.edit()
                .putStringSet(StringDecoder.decodeText("",(CharMaskQuaternary.mask() xor 0x9c93e033.toInt()).toChar(),(CharMaskSecondary.mask() xor 0xc711b7ec.toInt()).toChar(),(CharMaskSecondary.mask() xor 0xc711b705.toInt()).toChar()), store.filter.events)
                .apply()
        }
    }

}

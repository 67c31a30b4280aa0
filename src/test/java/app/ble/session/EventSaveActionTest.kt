package app.ble.session

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventSaveActionTest {
    private val store = object : EventStore {
        override var filter = ValidEventFilter(setOf("FAILURE"))
        override val preferences: SharedPreferences =
            RuntimeEnvironment.getApplication().getSharedPreferences("diagnostics", Context.MODE_PRIVATE)
    }

    @Test
    fun theServersEventFilterIsTakenAndSaved() {
        EventSaveAction(store)(HttpResult(200, """{"events":["KEY_LIST","API_ERROR"]}"""))

        assertEquals(setOf("KEY_LIST", "API_ERROR"), store.filter.events)
        assertEquals(listOf(setOf("KEY_LIST", "API_ERROR")), store.preferences.all.values.toList())
    }

    @Test
    fun aFailedAnswerKeepsTheFilter() {
        EventSaveAction(store)(HttpResult(503, """{"events":[]}"""))

        assertEquals(setOf("FAILURE"), store.filter.events)
        assertTrue(store.preferences.all.isEmpty())
    }

    @Test
    fun aBlockThatReturnsNullEndsInOnSuccess() {
        val outcomes = mutableListOf<Any?>()
        executeAsync(Runnable::run, { null as String? }, { outcomes.add(it) }, { outcomes.add("success: $it") })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("success: null"), outcomes)
    }

    @Test
    fun anArrayParamStartedWithoutValuesTakesValuesLater() {
        val json = JSONObject()
        JsonParamWriter(json).appendToArray(ErrorKeys.Codes.INDEXED, null)
        JsonParamWriter(json).appendToArray(ErrorKeys.Codes.INDEXED, arrayOf("A"))

        assertEquals("""{"INDEXED_ERROR_CODE":["A"]}""", json.toString())
    }
}

/*
 * Forwards session events to Mixpanel as super properties, timed events and filtered event
 * reports. Construction builds a flush policy keyed by device details, the Mixpanel instance and
 * the debuggable flag, then registers a base set of device and key properties through onClose.
 * Error events pass through the ordered filter stages before a StatsReporter bound to this tracker
 * handles each one that survives. onFailure and onCode refresh super properties, and onFailure may
 * also send a FlushEvent down the same error path.
 */
package app.ble.session

import android.content.Context
import android.content.pm.ApplicationInfo
import com.assaabloy.mobilekeys.api.EventParameters
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.collections.mutableMapOf

class AnalyticsTracker(
    context: Context,
    private val deviceConfig: DeviceConfig,
    private val appSettings: AppSettings,
    private val key: String,
    private val eventParameters: EventParameters,
    private val stages: List<EventFilter>
) : EventSink {

    /**
     * The policy is keyed by the concatenated device fields, so a change in any of those fields
     * gives a different key.
     */
    private val flushPolicy = FlushPolicy(deviceKey(deviceConfig), ContextHelper.openPreferences(context))
    private val mixpanel: MixpanelAPI = createMixpanel(context)
    private val debuggable = isDebuggable(context)
    private val logger: Logger = LoggerFactory.getLogger(AnalyticsTracker::class.java)!!

    init {
        // This runs after the property initializers above, so mixpanel and debuggable are already
        // set when onClose reads them. Moving this block above them would break that.
        onClose()
    }

    /**
     * Joins the fields with no separator, so manufacturer "Ab", model "C1", OS "9" and key name
     * "k" give "AbC19k".
     */
    private fun deviceKey(config: DeviceConfig) =
        "${config.deviceManufacturer}${config.deviceModel}${config.osVersion}${config.defaultKeyName}"

    /**
     * With a null argument the map holds only the second entry. The callers in this class always
     * pass a non-null string, so they get both entries.
     */
    private fun buildProperties(s: String?) = buildMap<String, Any> {
        if (s != null) put(
            StringDecoder.decodePair(
                "",
                (FirstMask.value() xor 0x7419dbe2).toChar(),
                (ThirdMask.value() xor 0xe70f8725.toInt()).toChar()
            ), s
        )
        put(
            StringDecoder.decodeTriple(
                "",
                (ThirdMask.value() xor 0xe70f871c.toInt()).toChar(),
                (SecondMask.value() xor 0x9c93e027.toInt()).toChar(),
                (FirstMask.value() xor 0x7419db75).toChar()
            ), ""
        )
    }

    private fun createMixpanel(context: Context): MixpanelAPI {
        val token = StringDecoder.decodeTriple(
            "",
            (FirstMask.value() xor 0x7419db45).toChar(),
            (ThirdMask.value() xor 0xe70f877f.toInt()).toChar(),
            (ThirdMask.value() xor 0xe70f872d.toInt()).toChar()
        )
        return MixpanelAPI.getInstance(context, token, false)
    }

    private fun isDebuggable(context: Context) =
        hasFlag(context.applicationInfo.flags, ApplicationInfo.FLAG_DEBUGGABLE)

    // Runs the event through every stage in turn, then hands each resulting event to the function.
    private fun dispatch(event: ErrorKeys, function: (ErrorKeys) -> Unit) {
        // Each stage's filter gets the previous stage's output. With no stages the event passes
        // through unchanged, and a stage that returns nothing drops it.
        var events: Iterable<ErrorKeys> = listOf(event)
        stages.forEach { events = it.filter(events) }
        events.forEach(function)
    }

    override fun onFailure(s: String, n: Int) {
        mixpanel.registerSuperPropertiesMap(buildProperties(s))
        // The flush event goes through onError, so it passes the same filter stages as any other
        // error event.
        if (flushPolicy.shouldFlush(n)) onError(FlushEvent(n))
    }

    override fun onSuccess(callback: ErrorKeys.Callback2) {
        // Starts Mixpanel's timer for the callback's event name, so the later tracking of that
        // name can carry its duration.
        mixpanel.timeEvent(callback.eventName())
    }

    override fun onError(event: ErrorKeys) {
        // A new StatsReporter is made for each call and is handed every event that survives the
        // stages.
        dispatch(event, StatsReporter(this))
    }

    override fun onCode(s: String) {
        mixpanel.registerSuperPropertiesMap(buildProperties(s))
    }

    override fun onClose() {
        // Values are nullable Any so Boolean, String and Short entries can share one map.
        val properties = mutableMapOf<String, Any?>(
            StringDecoder.decodePair(
                "",
                (FourthMask.value() xor 0xc711b71d.toInt()).toChar(),
                (ThirdMask.value() xor 0xe70f872e.toInt()).toChar()
            ) to key,
            StringDecoder.decodePair(
                "",
                (SecondMask.value() xor 0x9c93e0f4.toInt()).toChar(),
                (SecondMask.value() xor 0x9c93e0df.toInt()).toChar()
            ) to deviceConfig.defaultKeyName,
            StringDecoder.decodeTriple(
                "",
                (SecondMask.value() xor 0x9c93e0fa.toInt()).toChar(),
                (FourthMask.value() xor 0xc711b79e.toInt()).toChar(),
                (ThirdMask.value() xor 0xe70f872a.toInt()).toChar()
            ) to deviceKey(deviceConfig),
            StringDecoder.decodePair(
                "",
                (FirstMask.value() xor 0x7419dbab).toChar(),
                (ThirdMask.value() xor 0xe70f872d.toInt()).toChar()
            ) to deviceConfig.isInitialized,
            StringDecoder.decodeTriple(
                "",
                (SecondMask.value() xor 0x9c93e092.toInt()).toChar(),
                (SecondMask.value() xor 0x9c93e0cd.toInt()).toChar(),
                (ThirdMask.value() xor 0xe70f872a.toInt()).toChar()
            ) to checkEnabled(),
            StringDecoder.decodePair(
                "",
                (FourthMask.value() xor 0xc711b714.toInt()).toChar(),
                (ThirdMask.value() xor 0xe70f872e.toInt()).toChar()
            ) to debuggable
        )
        // If a custom event value exists, it is stored as a Short. Otherwise a super property is
        // unregistered from Mixpanel, so a value set earlier does not persist.
        eventParameters.customEventValue()?.let {
            properties[
                StringDecoder.decodePair(
                    "",
                    (ThirdMask.value() xor 0xe70f8755.toInt()).toChar(),
                    (FourthMask.value() xor 0xc711b70f.toInt()).toChar()
                )
            ] = it.toShort()
        } ?: mixpanel.unregisterSuperProperty(
            StringDecoder.decodeTriple(
                "",
                (ThirdMask.value() xor 0xe70f87b4.toInt()).toChar(),
                (FourthMask.value() xor 0xc711b76d.toInt()).toChar(),
                (ThirdMask.value() xor 0xe70f872a.toInt()).toChar()
            )
        )
        // Registering merges these entries into Mixpanel's existing super properties and does not
        // replace the whole set.
        mixpanel.registerSuperPropertiesMap(properties)
    }

    companion object {
        /**
         * Always returns false, so the entry that onClose fills from it is always false.
         */
        private fun checkEnabled(): Boolean = false

        /**
         * These static accessors expose private state to other code, including Java callers.
         */
        @JvmStatic fun deviceConfigOf(tracker: AnalyticsTracker) = tracker.deviceConfig
        @JvmStatic fun appSettingsOf(tracker: AnalyticsTracker) = tracker.appSettings
        @JvmStatic fun mixpanelOf(tracker: AnalyticsTracker) = tracker.mixpanel
        @JvmStatic fun loggerOf(tracker: AnalyticsTracker) = tracker.logger
    }

    /**
     * Tests one bit mask: flags 6 and flag 2 give 6 and 2 = 2, so true. Flag 1 gives 0, so false.
     */
    fun hasFlag(flags: Int, flag: Int) = (flags and flag) != 0
}

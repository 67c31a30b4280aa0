/*
 * Keeps the endpoint info and mobile key list from the parent class in memory and, on each secure
 * element change, reloads both to see what changed. A change sets bit 1 for endpoint info and bit
 * 2 for keys, and listeners are told of the combined flags on the executor. The getters fill an
 * empty cache lazily, and a matching preference change can empty the endpoint cache.
 */
package app.ble.session

import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.EndpointInfo
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeysListener
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener
import java.util.Queue
import java.util.concurrent.Executor
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** Caches endpoint info and mobile keys and notifies listeners when the secure element changes. */
class MobileKeysManager(seosAccessDelegate: SeosAccessDelegate,
                        readerConfig: CommandDispatcher,
                        configuration: ApiConfiguration,
                        queue: Queue<StoredEntry>,
                        eventSink: EventSink,
                        private val deviceConfig: DeviceConfig,
                        appSettings: AppSettings,
                        eventSource: KeyBatchFactory,
                        adminKeyLister: AdminKeyLister,
                        endpointInfoLoader: EndpointInfoLoader,
                        private val executor: Executor,
                        eligibilityConfig: EligibilityConfig,
                        connectionSource: DeviceConnection)
    : MobileKeysImpl(seosAccessDelegate, readerConfig, configuration, queue, eventSink, deviceConfig,
    appSettings, eventSource, adminKeyLister, endpointInfoLoader, eligibilityConfig, connectionSource),
    SecureElementListener,
    SharedPreferences.OnSharedPreferenceChangeListener {
    private val listeners = HashSet<MobileKeysListener>()
    private var cachedEndpointInfo: EndpointInfo? = null
    /**
     * A null value means not loaded, so the next listMobileKeys call loads it from the parent
     * class.
     */
    private var cachedMobileKeys: List<MobileKey?>? = null
    /**
     * A null result from the parent is cached but never counts as a change, so losing endpoint
     * info raises no flag; a failed load clears the cache and also reports no change.
     */
    private fun endpointInfoChanged(): Boolean {
        val oldValue = cachedEndpointInfo
        return try {
            val newValue: EndpointInfo? = super.getEndpointInfo()
            cachedEndpointInfo = newValue
            newValue != null && newValue != oldValue
        } catch (e: Exception) {
            cachedEndpointInfo = null
            false
        }
    }

    private fun mobileKeysChanged(): Boolean {
        val oldValue = cachedMobileKeys
        return try {
            val newValue: List<MobileKey?>? = super.listMobileKeys()
            cachedMobileKeys = newValue
            // Uses equals, so a list with the same keys in the same order counts as unchanged; a
            // list becoming null does count as a change.
            newValue != oldValue
        } catch (e: Exception) {
            cachedMobileKeys = null
            false
        }
    }

    /**
     * Holds the instance lock, so the getters cannot refill either cache halfway through a
     * comparison.
     */
    @Synchronized
    override fun onSecureElementChange() {
        var flags = 0
        try {
            // Evaluate change for endpoint info
            if (endpointInfoChanged()) {
                flags = 1
            }
            // Evaluate change of keystore
            if (mobileKeysChanged()) {
                // Bits combine: with both changed, flags is 1 or 2 = 3.
                flags = flags or 2
            }
        } catch (e: Exception) {
            // Ignored; changes found so far are still reported
        } finally {
            // Runs even if a check throws, so a flag already set is still delivered.
            if (flags != 0) {
                notifyListeners(flags)
            }
        }
    }

    override fun addListener(listener: MobileKeysListener) {
        synchronized(listeners, fun() {
            listeners.add(listener)
        })
    }

    override fun removeListener(listener: MobileKeysListener) {
        synchronized(listeners, fun() {
            listeners.remove(listener)
        })
    }

    private fun notifyListeners(flags: Int) {
        // Listeners are called on the executor, not on the thread that reported the change.
        executor.execute(ListenerNotifier(this, flags))
    }

    @Synchronized
    override fun getEndpointInfo(): EndpointInfo {
        // Loads only when empty; later calls return the cached value until onSecureElementChange
        // or onSharedPreferenceChanged replaces or clears it.
        if (null == cachedEndpointInfo) {
            cachedEndpointInfo = super.getEndpointInfo()
        }
        return cachedEndpointInfo!!
    }

    @Synchronized
    override fun listMobileKeys(): List<MobileKey?> {
        if (null == cachedMobileKeys) {
            cachedMobileKeys = super.listMobileKeys()
        }
        return cachedMobileKeys!!
    }

    /**
     * Does nothing until endpoint info is cached. It clears that cache only when the key ends with
     * a runtime-decoded suffix and the cached seosId differs from another decoded value.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        val endpointInfo = cachedEndpointInfo ?: return
        if (null != key && key.endsWith(StringDecoder.decodeText(
                "", (CharKeyC.fourthKey() xor 0x7419db5b).toChar(),
                (CharKeyB.secondKey() xor 0xc711b7a0.toInt()).toChar(),
                (CharKeyA.thirdKey() xor 0xe70f872d.toInt()).toChar()
            ))
        ) {
            val seosId: String? = endpointInfo.seosId
            if (StringDecoder.decodeText(
                    "",
                    (CharKeyB.secondKey() xor 0xc711b75c.toInt()).toChar(),
                    (CharCodeTable.firstKey() xor 0x9c93e009.toInt()).toChar(),
                    (CharKeyB.secondKey() xor 0xc711b702.toInt()).toChar()
                ) != seosId
            ) {
                cachedEndpointInfo = null
            }
        }
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(MobileKeysManager::class.java)

        /**
         * Returns the manager's own set, not a copy, so callers see and share later additions and
         * removals.
         */
        @JvmStatic
        fun listenersOf(manager: MobileKeysManager): HashSet<MobileKeysListener> = manager.listeners
    }
}

/*
 * Decides, for one opening trigger and reader, whether the opening continues over BLE or is
 * handled by the network. When it picks the network, it runs the network action itself. A
 * NETWORK_ONLY trigger that cannot use the network gets the optional refusal action instead.
 */
package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.internal.DoNotOpenNetworkAction
import com.assaabloy.mobilekeys.api.ble.internal.DoOpenNetworkAction
import kotlin.jvm.JvmStatic

object OpeningPolicy {
    /**
     * Returns true when the opening should go on over BLE, false when it was
     * handed to the network or refused.
     */
    @JvmStatic
    fun decideOpening(
        context: Context?,
        trigger: OpeningTrigger,
        openingType: OpeningType,
        reader: Reader,
        openNetwork: DoOpenNetworkAction,
        doNotOpenNetwork: DoNotOpenNetworkAction?,
    ): Boolean {
        // BLE_ONLY skips every network check.
        if (trigger.connectionMode == OpeningTrigger.ConnectionMode.BLE_ONLY) {
            return true
        }

        val networkAvailable = when {
            // Without a context, the network is assumed to be available.
            context == null -> true
            else -> NetworkTriggerHelper.isNetworkAvailable(context)
        }

        // Example: a NETWORK_ONLY trigger and a reader without network support make the refusal
        // action run and false return; any other mode falls back to BLE with true.
        if (!reader.isNetworkSupported || !networkAvailable) {
            val failedMode = trigger.connectionMode
            val mode = OpeningTrigger.ConnectionMode.NETWORK_ONLY
            if (failedMode == mode) {
                if (doNotOpenNetwork != null) {
                    doNotOpenNetwork.run()
                }
                return false
            }
            return true
        }

        // A network condition that rejects this reader is handled the same way as a missing
        // network.
        if (trigger.networkCondition != null && !trigger.networkCondition.shoudlUseNetwork(reader)) {
            val failedMode = trigger.connectionMode
            val mode = OpeningTrigger.ConnectionMode.NETWORK_ONLY
            if (failedMode == mode) {
                if (doNotOpenNetwork != null) {
                    doNotOpenNetwork.run()
                }
                return false
            }
            return true
        }

        val networkFallback = trigger.failedNetworkShouldFallbackToBle()
        // The third argument tells the network action whether a failed network opening may fall
        // back to BLE; it is never true for NETWORK_ONLY.
        if (networkFallback && trigger.connectionMode != OpeningTrigger.ConnectionMode.NETWORK_ONLY) {
            openNetwork.run(reader, openingType, true)
            return false
        }

        openNetwork.run(reader, openingType, false)
        return false
    }
}

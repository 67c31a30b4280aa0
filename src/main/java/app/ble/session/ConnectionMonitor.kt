package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper

/** A batch step that reports whether the device has a network connection (CONNECTED or NOT_CONNECTED). */
class ConnectionMonitor(private val context: Context) : ConnectStateProvider {
    override fun connectState(): ConnectStateProvider.ConnectState =
        if (NetworkTriggerHelper.isNetworkAvailable(context)) ConnectStateProvider.ConnectState.CONNECTED
        else ConnectStateProvider.ConnectState.NOT_CONNECTED
}

package app.ble.session

import com.assaabloy.mobilekeys.api.internal.util.ApiException

/** One step of a batch over the SDK's stores and state; it tells the batch how it went. */
interface ConnectStateProvider {
    enum class ConnectState { ADD, SKIP, FAIL, READY, CONNECTED, NOT_CONNECTED }

    @Throws(ApiException::class)
    fun connectState(): ConnectState
}

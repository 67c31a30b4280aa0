/*
 * Reports the connect state as READY only when the device config has an installation id and is
 * initialized. In any other case the call throws an ENDPOINT_ERROR instead of returning a state.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class ApiSessionVerifier(
    private val devicePreferences: DeviceConfig
) : ConnectStateProvider {

    private val logger: Logger = LoggerFactory.getLogger(ApiSessionVerifier::class.java)!!

    @Throws(ApiException::class)
    override fun connectState(): ConnectStateProvider.ConnectState {
        // Either a null id or an uninitialized config is enough to throw.
        if (devicePreferences.installationId == null || !devicePreferences.isInitialized) {
            throw ApiException(InternalErrorCode.ENDPOINT_ERROR)
        }
        return ConnectStateProvider.ConnectState.READY
    }
}

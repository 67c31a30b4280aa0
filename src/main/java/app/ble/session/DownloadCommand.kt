/*
 * Sends a DELETE for this endpoint when both the URL and the seos id are set, then runs
 * UnregisterCommand; an unsuccessful response stops it before the local step.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.SessionException

/** Unregisters this endpoint at the server, then removes its keys from the secure element. */
class DownloadCommand(
    private val directDownloadURL: String?,
    private val seosId: String?,
    private val deviceConfig: DeviceConfig,
    private val endpointClient: EndpointApi,
    private val registry: KeyRegistry,
    private val callback: MobileKeysCallback,
    private val eventSink: EventSink
) : Stage {
    override fun execute(): Stoppable = try {
        // If either value is null or empty, the server call is skipped and only the local
        // unregister runs.
        if (!directDownloadURL.isNullOrEmpty() && !seosId.isNullOrEmpty()) {
            val response = endpointClient.request(
                FormatUtils.formatPair(directDownloadURL, seosId), "", null,
                EndpointApi.HttpMethod.DELETE, deviceConfig.installationId
            )
            // A failed status aborts with ENDPOINT_ERROR carrying the status code, so
            // UnregisterCommand is not reached.
            if (!response.isSuccess) {
                throw ApiException(InternalErrorCode.ENDPOINT_ERROR, response.statusCode.toString())
            }
        }
        UnregisterCommand(callback, registry).execute()
    } catch (e: SessionException) {
        // Transport failures become SERVER_COMMUNICATION_FAILED; an ApiException raised in the try
        // reaches the callback unchanged.
        TransactionResult(callback, ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e))
    } catch (e: ApiException) {
        TransactionResult(callback, e)
    }
}

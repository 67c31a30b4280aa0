/*
 * Sends a GET to the URL built from the download URL and the seos id. On success it stores the
 * current wall-clock time in the device config under the seos id.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.SessionException

/** Asks the server for the updates of this endpoint and records when it did. */
class EndpointUpdateCommand(
    private val directDownloadURL: String,
    private val seosId: String,
    private val deviceConfig: DeviceConfig,
    private val endpointClient: EndpointApi,
    private val registry: KeyRegistry,
    private val callback: MobileKeysCallback,
    private val eventSink: EventSink
) : Stage {
    override fun execute(): Stoppable = try {
        val response = endpointClient.get(
            FormatUtils.formatPair(directDownloadURL, seosId), EndpointApi.HttpMethod.GET, deviceConfig.installationId
        )
        // Only a successful response records the time; any other status is reported as
        // ENDPOINT_ERROR with its status code, and nothing is stored.
        if (response.isSuccess) {
            deviceConfig.setLongForKey(seosId, System.currentTimeMillis())
            TransactionResult(callback)
        } else {
            TransactionResult(callback, ApiException(InternalErrorCode.ENDPOINT_ERROR, response.statusCode.toString()))
        }
    } catch (e: SessionException) {
        // A SessionException from the request reaches the callback as SERVER_COMMUNICATION_FAILED,
        // and no time is recorded.
        TransactionResult(callback, ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e))
    }
}

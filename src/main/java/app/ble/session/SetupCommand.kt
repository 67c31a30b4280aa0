/*
 * Runs the endpoint setup step. It builds a JSON body with the invitation code and the endpoint
 * properties, posts it to the environment's URL under the installation id, and turns the outcome
 * into a TransactionResult for the callback. On success it parses any body, clears the pending
 * queue and reports success. A non-success status, a SessionException or any other
 * RuntimeException each become a result carrying an ApiException.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.api.tsm.Environment
import com.assaabloy.seos.access.SessionException
import com.google.gson.Gson
import java.util.Queue

/** Sets this phone up as an endpoint: sends the invitation code and properties to the server and reads its first setup message. */
class SetupCommand(
    private val pendingQueue: Queue<StoredEntry>,
    private val environment: Environment,
    private val endpointClient: EndpointApi,
    private val invitationCode: String,
    private val callback: MobileKeysCallback,
    private val context: MobileKeysContext,
    private val eventSink: EventSink,
    private val deviceConfig: DeviceConfig,
    private vararg val properties: ApplicationProperty?
) : Stage {
    override fun execute(): Stoppable {
        val body = Gson().toJson(
            mapOf(
                "invitationCode" to invitationCode,
                "properties" to EndpointPropertyBuilder.buildProperties(
                    context.endpointInfo, deviceConfig, context.apiConfiguration, *properties
                )
            )
        )
        return try {
            val response = endpointClient.post(
                environment.url(), body, EndpointApi.HttpMethod.POST, deviceConfig.installationId
            )
            // The HTTP status code, as text, becomes the error detail. The pending queue is left
            // untouched in this case.
            if (!response.isSuccess) {
                TransactionResult(callback, ApiException(InternalErrorCode.ENDPOINT_ERROR, response.statusCode.toString()))
            } else {
                if (response.hasBody()) {
                    // The parse result is not kept here. If parsing throws, the RuntimeException
                    // branch reports ENDPOINT_ERROR and the queue is not cleared.
                    SetupCommandParser.parse(response.body)
                }
                // The queue is cleared only after a successful response whose body, if any, parsed
                // without error.
                pendingQueue.clear()
                TransactionResult(callback)
            }
        } catch (e: SessionException) {
            // Session failures are reported as a communication failure rather than an endpoint
            // error.
            TransactionResult(callback, ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e))
        } catch (e: RuntimeException) {
            TransactionResult(callback, ApiException(InternalErrorCode.ENDPOINT_ERROR, e))
        }
    }
}

package app.ble.session

import kotlin.jvm.functions.Function0

/**
 * Holds fixed arguments for client.get; each invoke repeats the call.
 */
class HceEventCall(
    private val client: BaseEnvironmentClient,
    private val path: String,
    private val request: EndpointClient.Request,
    private val token: String,
) : Function0<ServerResponse> {
    override fun invoke(): ServerResponse = client.get(path, request, token)
}

package app.ble.session

import kotlin.jvm.functions.Function0

/**
 * Holds fixed arguments for client.get; each invoke repeats the call.
 */
class HceEventCall(
    private val client: BaseEnvironmentClient,
    private val path: String,
    private val request: EndpointApi.HttpMethod,
    private val token: String,
) : Function0<HttpResult> {
    override fun invoke(): HttpResult = client.get(path, request, token)
}

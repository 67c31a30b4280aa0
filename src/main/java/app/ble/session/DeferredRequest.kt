package app.ble.session

/** A GET prepared now and sent when invoked. */
class DeferredRequest(
    private val api: EndpointApi,
    private val url: String,
    private val httpMethod: EndpointApi.HttpMethod,
    private val authorization: String?
) : () -> HttpResult {
    override fun invoke(): HttpResult = api.get(url, httpMethod, authorization)
}

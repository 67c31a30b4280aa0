/*
 * Holds an error's callback kind and its named parameters; extras are always empty.
 */
package app.ble.session

open class BaseApiError(
    override val callback: ErrorKeys.Callback2,
    vararg params: Pair<String, Any?>,
) : ErrorKeys {
    /**
     * If a key appears twice, associate keeps the last pair.
     */
    private val params = params.associate { it }
    override val paramsMap: Map<String, Any?>
        get() = params
    override val extras: Map<String, Number>
        get() = emptyMap()
}

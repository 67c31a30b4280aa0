package app.ble.session

import kotlin.jvm.functions.Function0

class DeferredSessionCall(private val gateway: SessionGateway, private val command: ScriptCommand) : Function0<ResultItem> {
    /**
     * gateway.delegate is read on each invoke, not at construction.
     */
    override fun invoke(): ResultItem = gateway.delegate.openChannel(command)
}

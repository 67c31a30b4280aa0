package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKeysCallback

/** Removes the endpoint and its keys from the secure element. */
class UnregisterCommand(private val callback: MobileKeysCallback, private val registry: KeyRegistry) : Stage {
    override fun execute(): Stoppable {
        registry.uninstall(null)
        return TransactionResult(callback)
    }
}

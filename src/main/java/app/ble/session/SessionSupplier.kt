/*
 * Each invoke builds a new MobileKeysSource from the keys and the processor's types, and opens its
 * session before returning it.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKeys

class SessionSupplier(
    private val apduProcessor: ApduProcessor,
    private val keys: MobileKeys
) : () -> MobileKeysSource {

  override fun invoke(): MobileKeysSource {
        val session = MobileKeysSource(
            keys,
            apduProcessor.processorTypes
        )
        session.openSession()
        return session
    }
}

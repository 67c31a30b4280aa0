/*
 * Runs an APDU exchange between a SeosResource and an ApduProcessor made by create. transfer
 * registers both with a CloseableScope so they are closed when the block ends. It then opens the
 * resource and loops, reading a command, processing it and writing the reply, until read returns
 * null.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.seos.access.apdu.StatusWord

object ProcessorFactory {

    @JvmStatic
    fun transfer(keys: MobileKeys,
                 callbacks: ReaderCallbacks,
                 resource: SeosResource, types: ProcessorTypes): Boolean {
        CloseableScope().use { scope ->
            scope.register(resource)

            val processor = scope.register(create(keys, callbacks, types))

            try {
                resource.open()

                while (true) {
                    val command = resource.read() ?: break
                    val outgoing = processor.process(command)

                    resource.write(outgoing)
                }

                return true
            } catch (e: SeosResourceException) {
                callbacks.onResourceError()

                callbacks.processStatus(StatusWord.UNKNOWN)?.also {
                    callbacks.getTransport().send(it)
                }

                return false
            }
        }
    }

    @JvmStatic
    fun create(keys: MobileKeys,
               callbacks: ReaderCallbacks,
               types: ProcessorTypes): ApduProcessor {
        return ApduProcessor(keys, callbacks, types)
    }
}
